/*
 * Hosts a CustomerFragment in the center_layout container, adding it only when the fragment
 * manager does not already hold one there.
 */
package cn.com.fensaza.mesale.activity.more.customer;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.base.BaseActivity;
import cn.com.fensaza.mesale.fragment.CustomerFragment;

public class CustomerActivity extends BaseActivity
{
	private CustomerFragment mCustomerFragment;
	private FragmentManager mFragmentManager;
	FragmentTransaction transaction;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customer_activity);
		mFragmentManager = getSupportFragmentManager();
		mCustomerFragment = (CustomerFragment) mFragmentManager.findFragmentById(R.id.center_layout);
		// After the activity is recreated, the fragment manager restores the existing fragment, so
		// this check prevents a second copy from being stacked in the same container.
		if (mCustomerFragment == null)
		{
			transaction = mFragmentManager.beginTransaction();
			mCustomerFragment = new CustomerFragment();
			transaction.add(R.id.center_layout,mCustomerFragment);
			transaction.commitAllowingStateLoss();
		}
	}

	@Override
	protected void initTitle()
	{

	}

	@Override
	protected void initViews()
	{

	}
}
