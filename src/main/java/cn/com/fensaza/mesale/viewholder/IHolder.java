package cn.com.fensaza.mesale.viewholder;

/**
 * 所有列表行 ViewHolder 的标记接口；ViewHolderFactory 按 Adapter 的类名反射创建实现类.
 */
public interface IHolder {
}
