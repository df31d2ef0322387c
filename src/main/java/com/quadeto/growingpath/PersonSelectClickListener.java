/*
 * Routes taps on the person screen's views by view id, to MainActivity's singleton, to the
 * activity's person panel or to a new area dialog; any id not listed is ignored.
 */
package com.quadeto.growingpath;

import android.view.View;

import com.area.PointAreaDialog;

//人员选择界面的按钮事件监听器
final class PersonSelectClickListener implements View.OnClickListener {

	private PersonSelectActivity activity;
	PersonSelectClickListener(PersonSelectActivity parent)
	{
		activity=parent;
	}
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.iv_person_headportrait: //点击编辑头像
			MainActivity.getInstance().changeHeadPortrait();
			break;
		case R.id.bt_person_entry://输入、列表
			MainActivity.getInstance().showBrowseDialog(activity);
			break;
		case R.id.bt_person_switch://切换用户
			activity.togglePersonPanel();
			break;
		case R.id.iv_person_photo://查看历史轨迹
			MainActivity.getInstance().showTrackList();
			break;
		case R.id.iv_person_heightbg://修改当前身高
		// Height and weight taps share one path. The edit dialog opens only for a current person
		// whose id is not -1; otherwise the tap does nothing.
		case R.id.iv_person_weightbg://修改当前体重
			PersonInfo person=activity.app.getCurrentPerson();
			if(person!=null&&person.getId()!=-1)
			{
				MainActivity.getInstance().showEditDialog();
			}
			break;	
			
		case R.id.ll_point_area://点击区域名称
			new PointAreaDialog(MainActivity.getInstance()).show();
			break;
		}

	}

}
