/*
 * Handles the person edit dialog's buttons. Save copies the form into the dialog's PersonInfo,
 * then inserts a new t_person_info row or updates the existing one with SQL built as text. It then
 * hands the person to the dialog's callback and dismisses the dialog. Cancel cancels the dialog,
 * and tapping the portrait opens a portrait picker. When the saved person has the default flag,
 * every other row's flag is cleared, so only that row stays default.
 */
package com.quadeto.growingpath;

import android.view.View;
import android.widget.Toast;

import com.quadeto.growingpath.utils.DatabaseHelper;

final class PersonEditClickListener implements View.OnClickListener
{
	final PersonEditDialog dialog;

	PersonEditClickListener(PersonEditDialog dialog)
	{
		this.dialog = dialog;
	}

	// Doubles single quotes so the value can sit inside an SQL string literal
	private static String escapeQuotes(String value)
	{
		// E.g. it's becomes it''s; a null value is returned as null.
		return value == null ? null : value.replace("'", "''");
	}

	public final void onClick(View view)
	{		
		switch (view.getId())
		{
			case R.id.bt_personedit_save:
				String firstName = dialog.firstNameEdit.getText().toString();
				// An empty first name stops the save with a toast and leaves the dialog open with
				// nothing written.
				if (firstName.length() == 0)
				{
					Toast.makeText(dialog.getContext(), R.string.personedit_lastname_null, Toast.LENGTH_SHORT).show();
					break;
				}
				
				dialog.person.setFirstName(firstName);
				dialog.person.setLastName(dialog.lastNameEdit.getText().toString());
				// The portrait id is read from the image view's tag as an Integer; a null tag
				// would throw NullPointerException on unboxing.
				dialog.person.setHeadPortrait(((Integer) dialog.headImage.getTag()).intValue());
				// Sex is stored as 1 when the boy button is checked and 0 otherwise; the default
				// flag below follows the same 1/0 pattern.
				if (dialog.sexGroup.getCheckedRadioButtonId() == R.id.rb_personedit_boy)
					dialog.person.setSex(1);
				else
					dialog.person.setSex(0);
				dialog.person.setBirthday(dialog.birthdayPicker.getDate());
				if (dialog.defaultCheck.isChecked())
					dialog.person.setDefaultFlag(1);
				else
					dialog.person.setDefaultFlag(0);
				
				if (dialog.newPerson)
				{
					// Only a new person gets a creation time; an edited person keeps the one it
					// already has.
					dialog.person.setCreateTime(App.getCurrentTimestamp());
					PersonInfo newInfo = dialog.person;
					int id;
					// -1 marks a missing person object and -2 a failed insert; either value is
					// then stored as the person's id.
					if (newInfo == null)
						id = -1;
					else
					{
						DatabaseHelper db = App.getInstance().getDatabase();
						if (!db.execSQL("insert into t_person_info ('first_name','last_name','sex','birthday','head_portrait','create_time','default_flag') values ('"
								+ escapeQuotes(newInfo.getFirstName()) + "','" + escapeQuotes(newInfo.getLastName()) + "'," + newInfo.getSex()
								+ ",'" + newInfo.getBirthdayText() + "'," + newInfo.getHeadPortrait() + ",'" + newInfo.getCreateTime() + "',"
								+ newInfo.getDefaultFlag() + ")"))
							id = -2;
						else
						{
							// The id is fetched only after a successful insert and is then used to
							// clear the default flag on every other row.
							id = db.queryLastId("t_person_info order by id desc");
							if (newInfo.getDefaultFlag() == 1)
								db.execSQL("update t_person_info set default_flag=0 where id != " + id);
						}
					}
					newInfo.setId(id);
				}
				else
				{
					PersonInfo info = dialog.person;
					if (info != null)
					{
						DatabaseHelper db = App.getInstance().getDatabase();
						// The update rewrites every column, including create_time, from the values
						// on the person, keyed by its id.
						db.execSQL("update t_person_info set first_name='" + escapeQuotes(info.getFirstName()) + "',last_name='"
								+ escapeQuotes(info.getLastName()) + "',sex=" + info.getSex() + ",birthday='" + info.getBirthdayText()
								+ "',head_portrait=" + info.getHeadPortrait() + ",create_time='" + info.getCreateTime()
								+ "',default_flag=" + info.getDefaultFlag() + " where id=" + info.getId());
						if (info.getDefaultFlag() == 1)
							db.execSQL("update t_person_info set default_flag=0 where id != " + info.getId());
					}
				}
				
			    // The callback runs for both new and edited persons, after the database writes.
			    if (dialog.callback != null)
			        dialog.callback.onResult(dialog.person);

			    dialog.dismiss();
				break;
				
			case R.id.bt_personedit_cancel:
				dialog.cancel();
				break;
				
			case R.id.iv_personedit_headportrait:
				// The portrait picker reports back through a callback that holds this listener.
				PortraitPickedCallback portraitCallback = new PortraitPickedCallback(this);
				HeadportraitDialog portraitDialog = new HeadportraitDialog(dialog.getContext(), portraitCallback);
				portraitDialog.show();
				break;
				
			default:
				break;
		}
	}	
}
