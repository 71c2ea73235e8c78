/*
 * Backs up a named SharedPreferences file by writing its whole entry map with Java serialization
 * to backup_<name>.txt in the shared Documents directory, and restores it by reading that map
 * back. Restoring deserializes only allow-listed classes, then clears the preferences, puts each
 * entry back by its value type and commits once. Both public methods report failure by returning
 * false after printing the stack trace.
 */
package ralnetro.broadcastschedule.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PreferencesBackup {

    public static final String LOG_TAG = AppLog.simpleNameOf(PreferencesBackup.class);

    /**
     * Checked against every class descriptor in the stream, superclasses included, which is why
     * Number is listed for Integer, Long and Float; the map and any string sets must arrive as
     * HashMap and HashSet. Any other class aborts the restore with InvalidClassException.
     */
    private static final Set<String> BACKUP_VALUE_CLASSES = new HashSet<>(Arrays.asList(
            "java.util.HashMap",
            "java.util.HashSet",
            "java.lang.Number",
            "java.lang.Boolean",
            "java.lang.Float",
            "java.lang.Integer",
            "java.lang.Long",
            "java.lang.String"));

    /**
     * For "settings" this gives "backup_settings.txt".
     */
    private static String backupFileName(String backupFileName) {
        return "backup_" + backupFileName + ".txt";
    }

    // Backup preference to Document Directory.
    public static boolean backupPreferences(Context context, String preferencesName) {
        File saveDirectory = backupDirectory();

        // The mkdirs result is ignored; if the directory still doesn't exist, opening the file
        // throws FileNotFoundException and the backup returns false.
        if(!saveDirectory.exists()) {
            saveDirectory.mkdirs();
        }

        File saveFile = new File(saveDirectory, backupFileName(preferencesName));
        return writePreferences(context, preferencesName, saveFile);
    }

    // Restore preference from Document Directory.
    public static boolean restorePreferences(Context context, String preferencesName) {
        File restoreDirectory = backupDirectory();

        File restoreFile = new File(restoreDirectory, backupFileName(preferencesName));

        return readPreferences(context, preferencesName, restoreFile);
    }

    /**
     * DIRECTORY_DOCUMENTS exists only from API 19, so older devices build a Documents folder under
     * the external storage root by hand.
     */
    public static File backupDirectory() {
        File retVal;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            retVal = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        } else {
            File sdCard = Environment.getExternalStorageDirectory();
            retVal = new File(sdCard, "Documents");
        }

        return retVal;
    }

    private static boolean writePreferences(Context context, String preferencesName, File saveFile) {

        boolean rc = false;

        ObjectOutputStream output = null;

        try {
            output = new ObjectOutputStream(new FileOutputStream(saveFile));

            SharedPreferences pref = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
            output.writeObject(pref.getAll());

            // Reached only after the map is fully written; any IOException leaves rc false.
            rc = true;

        } catch(FileNotFoundException e) {
            e.printStackTrace();
        } catch(IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (output != null) {
                    try {
                        // close runs even if flush throws, and an exception from either is only
                        // printed.
                        output.flush();
                    } finally {
                        output.close();
                    }
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        return rc;
    }

    private static boolean readPreferences(Context context, String preferencesName, File restoreFile) {

        // A missing backup file counts as success and leaves the current preferences as they are.
        if(!restoreFile.exists()) {
            return true;
        }

        FileInputStream fileInput = null;
        ObjectInputStream input = null;

        try {
            fileInput = new FileInputStream(restoreFile);
            input = new ObjectInputStream(fileInput) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    if (!BACKUP_VALUE_CLASSES.contains(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "Unexpected class in preferences backup");
                    }
                    return super.resolveClass(desc);
                }
            };
            // The clear and all puts stay queued on the editor until commit; if reading fails,
            // commit is never reached and the stored preferences are unchanged.
            SharedPreferences.Editor prefEdit = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).edit();
            prefEdit.clear();

            Map<String, ?> entries = (Map<String, ?>) input.readObject();

            for(Map.Entry<String, ?> entry : entries.entrySet()) {
                Object v = entry.getValue();
                String key = entry.getKey();

                // Values are dispatched by runtime type; a value of any other type is skipped.
                if(v instanceof Boolean)
                    prefEdit.putBoolean(key, ((Boolean) v).booleanValue());
                else if(v instanceof Float)
                    prefEdit.putFloat(key, ((Float) v).floatValue());
                else if(v instanceof Integer)
                    prefEdit.putInt(key, ((Integer) v).intValue());
                else if(v instanceof Long)
                    prefEdit.putLong(key, ((Long) v).longValue());
                else if(v instanceof String)
                    prefEdit.putString(key, ((String) v));
                else if(v instanceof Set<?>)
                    prefEdit.putStringSet(key, ((Set<String>) v));
            }

            // commit applies the clear before the puts, so keys absent from the backup end up
            // removed; its boolean result is not checked.
            prefEdit.commit();

        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
            return false;
        } catch (IOException ex) {
            ex.printStackTrace();
            return false;
        } catch (ClassNotFoundException ex) {
            ex.printStackTrace();
            return false;
        } finally {
            try {
                // Closing the ObjectInputStream also closes fileInput; fileInput is closed on its
                // own only when the ObjectInputStream constructor failed, for example on a bad
                // stream header.
                if(input != null) {
                    input.close();
                } else if(fileInput != null) {
                    fileInput.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        return true;
    }
}
