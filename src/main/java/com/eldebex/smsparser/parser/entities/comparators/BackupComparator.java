/*
 * Orders backups newest first by comparing created dates with the arguments swapped. A null date
 * throws.
 */
package com.eldebex.smsparser.parser.entities.comparators;

import com.eldebex.smsparser.parser.entities.backup.Backup;

import java.util.Comparator;

public class BackupComparator implements Comparator<Backup> {
  public int compare(Backup p1, Backup p2) {
    return p2.created.compareTo(p1.created);
  }
}
