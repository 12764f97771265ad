package cn.com.fensaza.mesale.fragment.base;

/**
 * 底部工具按钮点击回调接口
 */
public interface OnBottomClickListener {

	/**
	 * 底部工具按钮点击回调接口
	 * @param position 序号
	 */
	public void onBottomClick(int position);
}
