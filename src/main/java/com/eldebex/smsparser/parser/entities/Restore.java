/*
 * Options for one restore run: the kind of restore, whether to parse SMS, which data categories to
 * bring back and where the backup file lives.
 */
package com.eldebex.smsparser.parser.entities;

import android.net.Uri;

public class Restore {
    public int type;
    public boolean parseSms;
    public boolean restoreAsNewParser;
    public boolean restoreSettings;
    public boolean restoreProfiles;
    public boolean restoreParsers;
    public boolean restoreHistory;
    public boolean restoreWidgets;
    public boolean restoreStatistics;
    public String filePath;
    /**
     * Private with no accessor here, so only code inside this class can read it.
     */
    private Uri fileUri;
}
