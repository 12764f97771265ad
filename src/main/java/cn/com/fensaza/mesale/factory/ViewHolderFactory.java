/*
 * Builds the IHolder paired with an adapter class by rewriting the adapter's class name and
 * creating that class by reflection; any failure to find, build or cast it becomes a
 * RuntimeException.
 */
package cn.com.fensaza.mesale.factory;

import android.widget.BaseAdapter;

import cn.com.fensaza.mesale.viewholder.IHolder;

/**
 * 功能描述.
 *
 * <p> ViewHolder 工厂类，根据Adapter 获取对应的 ViewHolder 实例.
 * 例 ：跟据 CustomerAdapter 获取到对应的 CustomerHolder 实例对象并通过反射创建此对象
 *
 */
public class ViewHolderFactory {

    public static IHolder createHolder(Class<? extends BaseAdapter> clazz) {
        String className = clazz.getName();
        className = className.replace("Adapter","Holder");
        Class<?> object = null;
        try {
             // Both replacements are case-sensitive: cn.com.fensaza.mesale.adapter.CustomerAdapter
             // first becomes ...adapter.CustomerHolder, then
             // cn.com.fensaza.mesale.viewholder.CustomerHolder, which newInstance can only build
             // through an accessible no-argument constructor.
             object = Class.forName(className.replace("adapter","viewholder"));
            return (IHolder) object.newInstance();
        } catch (Exception e) {
            throw  new RuntimeException(e.getCause());
        }
    }
}
