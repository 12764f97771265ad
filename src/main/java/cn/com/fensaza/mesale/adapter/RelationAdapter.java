/*
 * Lists relations, each with a name, a count badge and an icon. The badge background is grey for a
 * zero count and red otherwise. The icon is found at run time by building a drawable name from the
 * relation key and looking it up.
 */
package cn.com.fensaza.mesale.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.base.BaseActivity;
import cn.com.fensaza.mesale.adapter.base.ViewHolder;
import cn.com.fensaza.mesale.entity.table.RelationsEntity;

import java.util.List;

public class RelationAdapter extends BaseAdapter
{
	private BaseActivity mActivit;
	private List<RelationsEntity> mList;

	public RelationAdapter(BaseActivity activity, List<RelationsEntity> list)
	{
		this.mActivit = activity;
		this.mList = list;
	}
	@Override
	public int getCount()
	{
		return mList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position is used as the id, so it identifies a slot in the list, not a particular
		// relation.
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent)
	{
		ViewHolder  viewHolder;
		if (contentView  == null)
		{
			viewHolder = new ViewHolder();
			contentView = LayoutInflater.from(mActivit).inflate(R.layout.relation_item, null);
			viewHolder.text1 = (TextView) contentView.findViewById(R.id.tv_text_name);
			viewHolder.text2 = (TextView) contentView.findViewById(R.id.tv_redpoint);
			viewHolder.iv1 = (ImageView) contentView.findViewById(R.id.im_icon);
			contentView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) contentView.getTag();	
		}
		viewHolder.text1.setText(mList.get(position).getRelationName());
		// Each entity's count must be non-null, because it is unboxed for the badge colour check
		// just below.
		viewHolder.text2.setText(String.valueOf(mList.get(position).getCount()));
		//根据count显示tv_redpoint颜色
		if (mList.get(position).getCount().intValue() == 0)
		{
			viewHolder.text2.setBackground(mActivit.getResourcesDrawable(R.drawable.gay_point));
		}
		else
		{
			viewHolder.text2.setBackground(mActivit.getResourcesDrawable(R.drawable.home_red_round));
		}
		String str = mList.get(position).getRelationKey().toString();
		
		// For example, a key of ABC becomes the name relation_abc.
		int img_id =getimageIdByName("relation_"+str.toLowerCase());
		//图片文件名须为 relation_ 加小写的 key，这样才能获取到资源id
		viewHolder.iv1.setImageResource(img_id);
		return contentView;
	}

	/**
	 * Resources.getIdentifier returns the drawable id for the name within this app's package, or 0
	 * when no drawable has that name.
	 */
	private int getimageIdByName(String pictureName)
	{
		if(pictureName != null && pictureName.trim().equals(""))
		{
		}
		int rid = mActivit.getResources().getIdentifier(pictureName,"drawable",
				mActivit.getPackageName());
		return rid;
	}



}
