package com.eldebex.smsparser.parser.entities.backup;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import app.export.AppSettings;

import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.entities.models.Parser;
import com.eldebex.smsparser.parser.entities.models.ParserHistory;
import com.eldebex.smsparser.parser.entities.models.Profile;
import com.eldebex.smsparser.parser.entities.models.Statistic;
import com.eldebex.smsparser.parser.entities.models.Task;
import com.eldebex.smsparser.parser.entities.models.Widget;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import serialization.ColumnMarker;
import serialization.ColumnName;

/**
 * Backup record. Fields with ColumnMarker are stored under their ColumnName. The has* flags and
 * the file path or Uri are not annotated, so they are not stored as columns.
 */
public class Backup extends BaseEntity {

  @ColumnMarker
  @ColumnName("Caption")
  public String caption;

  @ColumnMarker
  @ColumnName("Type")
  public int type;

  @ColumnMarker
  @ColumnName("Created")
  public Date created;

  @ColumnMarker
  @ColumnName("Version")
  public int version;

  @ColumnMarker
  @ColumnName("Settings")
  public Settings settings;

  @ColumnMarker
  @ColumnName("ParserHistories")
  public ArrayList<ParserHistory> parserHistories;

  @ColumnMarker
  @ColumnName("Widgets")
  public ArrayList<Widget> widgets;

  @ColumnMarker
  @ColumnName("Statistics")
  public ArrayList<Statistic> statistics;

  @ColumnMarker
  @ColumnName("Tasks")
  public ArrayList<Task> tasks;

  @ColumnMarker
  @ColumnName("Parsers")
  public ArrayList<Parser> parsers;

  @ColumnMarker
  @ColumnName("Profiles")
  public ArrayList<Profile> profiles;

  public boolean hasParserHistories;
  public boolean hasWidgets;
  public boolean hasStatistics;
  public boolean hasParsers;
  public boolean hasProfiles;
  public boolean hasSettings;

  public String filePath;
  public Uri fileUri;

  /**
   * Stamps the current app version and creation time. The lists and settings stay null until
   * something fills them.
   */
  public Backup(String caption, int type) {
    // Uses the app version at construction time, not the version of any data that is loaded later.
    this.version = AppSettings.getInstance().getVersion();
    // The creation time is what BackupComparator sorts on, so it must be non-null.
    this.created = Calendar.getInstance().getTime();
    this.caption = caption;
    this.type = type;
  }

  private Backup(Parcel in) {
    readFromParcel(in);
  }

  private void readFromParcel(Parcel in) {

  }

  public static final Parcelable.Creator<Backup> CREATOR = new Parcelable.Creator<Backup>() {
    public Backup createFromParcel(Parcel in) {
      return new Backup(in);
    }

    public Backup[] newArray(int size) {
      return new Backup[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
  }

  @Override
  public HashMap<String, String> deserialize(int version, Map<String, Object> src, boolean fromServer, HashMap<String, String> validationErrors) {
    return validationErrors;
  }
}
