/*
 * Creates or edits a person's head portrait, first and last name, sex, birthday and default flag
 * in a dialog. create returns null while a dialog tagged PersonEditDialog is already showing.
 * onCreate inflates person_edit and sends portrait, save and cancel clicks to one
 * PersonEditClickListener. It then fills the views from the given PersonInfo, or sets new-person
 * defaults.
 */
package com.quadeto.growingpath;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.quadeto.growingpath.view.BaseDialog;
import com.quadeto.growingpath.view.DatePicker;
import com.quadeto.growingpath.view.ValueCallback;

import java.util.Date;

public final class PersonEditDialog extends BaseDialog
{
	// =============Other views=============//
	EditText firstNameEdit;
	ImageView headImage;
	EditText lastNameEdit;
	RadioGroup sexGroup;
	DatePicker birthdayPicker;
	CheckBox defaultCheck;
	// Button click listener
	private View.OnClickListener clickListener = new PersonEditClickListener(this);
	private Button cancelButton;
	private Button saveButton;

	// =============Internal parameters=============//
	boolean newPerson;
	/**
	 * The person being edited. It is not read when newPerson is true. When it is null for an edit,
	 * every view keeps its layout default.
	 */
	PersonInfo person;

	private PersonEditDialog(String tag, final Context context, boolean bNew, PersonInfo info,
			ValueCallback callback)
	{
		super(tag, context, callback);
		this.newPerson = bNew;
		this.person = info;
	}

	public static PersonEditDialog create(final Context context, boolean bNew, PersonInfo info,
			ValueCallback callback)
	{
		final String tag = "PersonEditDialog";
		// A null result means isDialogShowing reported this tag, and no second dialog is built.
		// Callers must check for it.
		if(isDialogShowing(tag))
		{
			return null;
		}
		PersonEditDialog dialog = new PersonEditDialog(tag, context, bNew, info, callback);
		return dialog;
	}

	/**
	 * Override methods
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be set first, since every findViewById below looks up views in it.
		setContentView(R.layout.person_edit);
		headImage = (ImageView)findViewById(R.id.iv_personedit_headportrait);
		headImage.setOnClickListener(clickListener);
		// =============Name group=============//
		firstNameEdit = (EditText)findViewById(R.id.et_personedit_firstname);
		// Only the first name gets a LengthInputFilter, built around this dialog. The last name
		// has no input filter.
		firstNameEdit.setFilters(new InputFilter[]
		{new LengthInputFilter(this)});
		lastNameEdit = (EditText)findViewById(R.id.et_personedit_lastname);
		// =============Sex group=============//
		sexGroup = (RadioGroup)findViewById(R.id.rg_personedit_sex);
		// =============Birthday group=============//
		birthdayPicker = (DatePicker)findViewById(R.id.dp_personedit_birthday);
		birthdayPicker.setVisibleItems(5);
		// =============Default group=============//
		defaultCheck = (CheckBox)findViewById(R.id.cb_personedit_default);
		// =============Button panel=============//
		saveButton = (Button)findViewById(R.id.bt_personedit_save);
		saveButton.setOnClickListener(clickListener);
		cancelButton = (Button)findViewById(R.id.bt_personedit_cancel);
		cancelButton.setOnClickListener(clickListener);
		if(!newPerson)
		{
			// update existing user
			if(person != null)
			{
				// head portrait drawables are numbered from this resource id
				headImage.setImageResource(person.getHeadPortrait() + R.drawable.head_000);
				// The tag holds the portrait number, not the resource id. Example: portrait 1
				// shows head_001.
				headImage.setTag(Integer.valueOf(person.getHeadPortrait()));
				// first name and last name
				firstNameEdit.setText(person.getFirstName());
				lastNameEdit.setText(person.getLastName());
				// sex
				if(person.getSex() == 1)
				{
					// Sex 1 selects the boy button, and any other value selects girl.
					sexGroup.check(R.id.rb_personedit_boy);
				}
				else
				{
					sexGroup.check(R.id.rb_personedit_girl);
				}
				// birthday
				birthdayPicker.setDate(person.getBirthday());
				// default flag
				defaultCheck.setChecked(person.getDefaultFlag() == 1);
			}
		}
		else
		{
			// create new user
			headImage.setImageResource(R.drawable.head_001);
			// A new person starts with portrait 1, which matches head_001 above. The tag again
			// holds the portrait number, not the resource id.
			headImage.setTag(Integer.valueOf(1));
			// The birthday picker starts at the current moment.
			birthdayPicker.setDate(new Date(System.currentTimeMillis()));
		}
	}
}
