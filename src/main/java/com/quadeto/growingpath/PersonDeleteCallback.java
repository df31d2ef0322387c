/*
 * Runs when deleting the current person is confirmed. It removes that person's rows from the
 * person, track, note, growing data and sound tables, can also delete the person's data folder,
 * and then removes the person from the selection activity.
 */
package com.quadeto.growingpath;

import com.quadeto.growingpath.utils.DatabaseHelper;
import com.quadeto.growingpath.view.ValueCallback;

import java.io.File;

final class PersonDeleteCallback
  implements ValueCallback
{
  private PersonSelectActivity activity;

  PersonDeleteCallback(PersonSelectActivity a) {
    this.activity = a;
  }

  @Override
  public final int onResult(Object v) {
    // v must be an Integer; 1 asks for the person's folder to be deleted too, and any other value
    // keeps the files.
    boolean deleteFile = ((Integer)v).intValue() == 1;

    PersonInfo person = this.activity.app.getCurrentPerson();
    if (person != null) {
      int personId = person.getId();
      // A negative id skips the database and file cleanup, but the person is still removed from
      // the activity.
      if (personId >= 0) {
        DatabaseHelper database = App.getInstance().getDatabase();
        StringBuilder builder = new StringBuilder();

        builder.append("delete from t_person_info where id=").append(personId);

        database.execSQL(builder.toString());
        // Clearing the builder lets one instance build each delete statement in turn.
        builder.delete(0, builder.length());
        builder.append("delete from t_track_info where person_id=").append(personId);

        database.execSQL(builder.toString());
        builder.delete(0, builder.length());
        builder.append("delete from t_note_info where person_id=").append(personId);

        database.execSQL(builder.toString());
        builder.delete(0, builder.length());
        builder.append("delete from t_growing_data where person_id=").append(personId);

        database.execSQL(builder.toString());
        builder.delete(0, builder.length());
        builder.append("delete from t_sound_info where person_id=").append(personId);

        database.execSQL(builder.toString());

        if (deleteFile) {
          // The folder is the app data path plus the id padded to five digits and a trailing
          // separator, so id 7 ends in 00007 followed by the separator.
          String folder = String.format("%s%05d%s", new Object[] { App.getAppDataPath(), Integer.valueOf(personId), File.separator });

          App.deleteRecursively(folder);
        }
      }

      this.activity.removePerson(person);
    }

    // Always returns 0, whatever was deleted.
    return 0;
  }
}
