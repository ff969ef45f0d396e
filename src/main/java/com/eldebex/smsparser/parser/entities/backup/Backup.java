/*
 * Holds one backup snapshot: caption, type, creation time and app version, plus the saved settings
 * and lists of parser histories, widgets, statistics, tasks, parsers and profiles. Only the Expose
 * fields carry a SerializedName key for Gson. The Parcelable methods read and write nothing, so a
 * Backup rebuilt through CREATOR keeps the default values of the fields declared here. deserialize
 * does not read its map and hands back the error map it was given.
 */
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

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Backup record. Fields with Expose are stored under their SerializedName. The has* flags and
 * the file path or Uri are not annotated, so they are not stored as columns.
 */
public class Backup extends BaseEntity {

  @Expose
  @SerializedName("Caption")
  public String caption;

  @Expose
  @SerializedName("Type")
  public int type;

  @Expose
  @SerializedName("Created")
  public Date created;

  @Expose
  @SerializedName("Version")
  public int version;

  @Expose
  @SerializedName("Settings")
  public Settings settings;

  @Expose
  @SerializedName("ParserHistories")
  public ArrayList<ParserHistory> parserHistories;

  @Expose
  @SerializedName("Widgets")
  public ArrayList<Widget> widgets;

  @Expose
  @SerializedName("Statistics")
  public ArrayList<Statistic> statistics;

  @Expose
  @SerializedName("Tasks")
  public ArrayList<Task> tasks;

  @Expose
  @SerializedName("Parsers")
  public ArrayList<Parser> parsers;

  @Expose
  @SerializedName("Profiles")
  public ArrayList<Profile> profiles;

  /**
   * These flags have no Expose annotation, so Gson skips them when it is limited to exposed
   * fields. Nothing in this class sets them.
   */
  public boolean hasParserHistories;
  public boolean hasWidgets;
  public boolean hasStatistics;
  public boolean hasParsers;
  public boolean hasProfiles;
  public boolean hasSettings;

  /**
   * The storage location is not part of the serialized content, and this class never assigns
   * either field.
   */
  public String filePath;
  public Uri fileUri;

  public Backup(String caption, int type) {
    // The public constructor always stamps the current app version and the present time. A Backup
    // built this way therefore has a non-null created date, which BackupComparator dereferences.
    this.version = AppSettings.getInstance().getCurrentVersion();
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

  /**
   * Leaves every field as it is and returns validationErrors unchanged, adding no entries.
   */
  @Override
  public HashMap<String, String> deserialize(int version, Map<String, Object> src, boolean fromServer, HashMap<String, String> validationErrors) {
    return validationErrors;
  }
}
