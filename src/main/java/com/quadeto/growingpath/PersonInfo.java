package com.quadeto.growingpath;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**Personal data*/

public final class PersonInfo
{
    /** ID*/
    private int id = 0;
    
    /** Creation time*/
    private String createTime = null;
    
    /** First name*/
    private String firstName = null;
    
    /** Last name*/
    private String lastName = null;
    
    /**
     * Gender
     */
    
    private int sex = 1;
    
    /** Date of birth*/
    private Date birthday = null;
    
    /**Types of profile pictures*/
    private int headPortrait = 1;
    
    /** Default record flag*/
    private int defaultFlag = 0;
    
    /**
     * Load a list of users
     * 
     * @param personList the user list
     * @return number of loaded users, or -1 on failure
     */
    
    public static int loadPersons(ArrayList personList)
    {
        // A null list returns -1 without querying.
        if (personList == null)
        {
            return -1;
        }
        // The result stays -1 when the query returns no cursor.
        int pCount = -1;
        
        // Rows with a higher default_flag come first, so the default person leads the list. Ties
        // are ordered by id.
        String sql = "select * from t_person_info order by default_flag desc,"
                + "id asc";
        Cursor dataCursor = App.getInstance().getDatabase().rawQuery(sql);
        if (dataCursor != null)
        {
            // The row count is taken before reading. Rows are appended to whatever the list
            // already holds, so the list size can exceed the returned count.
            pCount = dataCursor.getCount();
            while (dataCursor.moveToNext())
            {
                PersonInfo pInfo = new PersonInfo();
                pInfo.id = dataCursor.getInt(dataCursor.getColumnIndex("id"));
                pInfo.createTime = dataCursor.getString(dataCursor
                        .getColumnIndex("create_time"));
                pInfo.firstName = dataCursor.getString(dataCursor
                        .getColumnIndex("first_name"));
                pInfo.lastName = dataCursor.getString(dataCursor
                        .getColumnIndex("last_name"));
                pInfo.sex = dataCursor.getInt(dataCursor.getColumnIndex("sex"));
                // The birthday goes through setBirthdayString. If that text does not parse,
                // birthday stays null on the new object.
                pInfo.setBirthdayString(dataCursor.getString(dataCursor
                        .getColumnIndex("birthday")));
                pInfo.headPortrait = dataCursor.getInt(dataCursor
                        .getColumnIndex("head_portrait"));
                pInfo.defaultFlag = dataCursor.getInt(dataCursor
                        .getColumnIndex("default_flag"));
                
                personList.add(pInfo);
            }
            // The cursor is closed only after every row has been copied.
            dataCursor.close();
        }
        
        return pCount;
    }
    
    /**
     * Load the head portrait image of a user
     * 
     * @param id user ID
     * @return user avatar Bitmap
     */
    
    public static Bitmap loadHeadPortrait(int id)
    {
        Bitmap bmp = null;
        String sql = "select head_portrait_bmp from t_person_info where id="
                + id;
        Cursor dataCursor = App.getInstance().getDatabase().rawQuery(sql);
        if (dataCursor != null)
        {
            // Only the first row is read. An empty result, a null blob or a zero-length blob all
            // return null.
            if (dataCursor.moveToFirst())
            {
                byte[] buff = dataCursor.getBlob(0);
                if (buff != null && buff.length > 0)
                {
                    // decodeByteArray returns null for bytes it cannot decode.
                    bmp = BitmapFactory.decodeByteArray(buff, 0, buff.length);
                }
            }
            dataCursor.close();
        }
        return bmp;
    }
    
    /**
     *Get the user ID
     * 
     * @return User ID
     */
    
    public int getId()
    {
        return id;
    }
    
    /**
     *Set the user ID
     * 
     * @param id User ID
     */
    
    public void setId(int id)
    {
        this.id = id;
    }
    
    /**
     *Set the first name
     * 
     * @param firstName Name
     */
    
    public void setFirstName(String firstName)
    {
        this.firstName = firstName;
    }
    
    /**
     *Set the birthday of a user
     * 
     * @param birthday Date of Birth
     */
    
    public void setBirthday(Date birthday)
    {
        this.birthday = birthday;
    }
    
    /**
     *Get the first name
     * 
     * @return first name
     */
    
    public String getFirstName()
    {
        return firstName;
    }
    
    /**
     *Set the birthday of a user
     * 
     * @param birthday Date of Birth (format: yyyy-MM-dd)
     */
    
    public void setBirthdayString(String birthday)
    {
        // On a parse failure the stack trace is printed and the previous birthday is kept.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try
        {
            this.birthday = dateFormat.parse(birthday);
        } 
        catch (ParseException e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     *Get the user's gender
     * 
     * @return User Gender
     */
    
    public int getSex()
    {
        return sex;
    }
    
    /**
     *Set User Gender
     * 
     * @param sex User Gender
     */
    
    public void setSex(int sex)
    {
        this.sex = sex;
    }
    
    /**
     *Set the User Avatar
     * 
     * @param headPortrait Types
     */
    
    public void setHeadPortrait(int headPortrait)
    {
        this.headPortrait = headPortrait;
    }
    
    /**
     *Set the creation time
     * 
     * @param createTime Creation time
     */
    
    public void setCreateTime(String createTime)
    {
        this.createTime = createTime;
    }
    
    /**
     *To get a user's birthday
     * 
     * @return a user's birthday
     */
    
    public Date getBirthday()
    {
        return birthday;
    }
    
    /**
     *Set the last name
     * 
     * @param lastName Name
     */
    
    public void setLastName(String lastName)
    {
        this.lastName = lastName;
    }
    
    /**
     *To get a user's birthday
     * 
     * @return a user's birthday(format:yyyy-MM-dd)
     */
    
    public String getBirthdayText()
    {
        // Uses the same yyyy-MM-dd pattern as setBirthdayString, which is also the form
        // AgeSpan.between() parses.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(birthday);
    }
    
    /**
     * Get the creation time
     * 
     * @return Creation Time
     */
    
    public String getCreateTime()
    {
        return createTime;
    }
    
    /**
     *Get the user's avatar
     * 
     * @return User Avatar
     */
    
    public int getHeadPortrait()
    {
        return headPortrait;
    }
    
    /**
     *Set Default Flag
     * 
     * @param defaultFlag Default Flag
     */
    
    public void setDefaultFlag(int defaultFlag)
    {
        this.defaultFlag = defaultFlag;
    }
    
    /**
     *Get the default flag
     * 
     * @return the default flag
     */
    
    public int getDefaultFlag()
    {
        return defaultFlag;
    }
    
    /**
     *Get the last name
     * 
     * @return last name
     */
    
    public String getLastName()
    {
        return lastName;
    }
}
