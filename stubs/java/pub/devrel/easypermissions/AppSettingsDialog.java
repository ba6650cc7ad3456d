// Stand-in for EasyPermissions' AppSettingsDialog: a dialog whose positive button opens this app's
// settings screen, so the user can grant a permission that was permanently denied.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class AppSettingsDialog {

    public static class Builder {
        private final Activity activity;
        /**
         * Unset title, rationale and button texts stay null here, while EasyPermissions fills in
         * its own default texts for any left unset.
         */
        private String title;
        private String rationale;
        private String positiveButton;
        private String negativeButton;
        /**
         * Stays 0 when setRequestCode is not called; EasyPermissions uses its own default settings
         * request code instead.
         */
        private int requestCode;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setRationale(String rationale) {
            this.rationale = rationale;
            return this;
        }

        public Builder setPositiveButton(String text) {
            this.positiveButton = text;
            return this;
        }

        public Builder setNegativeButton(String text) {
            this.negativeButton = text;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(this);
        }
    }

    private final Builder b;

    private AppSettingsDialog(Builder builder) {
        this.b = builder;
    }

    public void show() {
        new AlertDialog.Builder(b.activity)
                .setTitle(b.title)
                .setMessage(b.rationale)
                .setPositiveButton(b.positiveButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", b.activity.getPackageName(), null));
                        b.activity.startActivityForResult(intent, b.requestCode);
                    }
                })
                // A button without a listener just dismisses the dialog.
                .setNegativeButton(b.negativeButton, null)
                .show();
    }
}
