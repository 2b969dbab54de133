package com.mob.maxbro.splittr.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.mob.maxbro.splittr.R;

/**
 * Activity to show the about page.
 */
public class AboutPage extends OnBackActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_page);
    }

    /**
     * Copies the email given for contact to the android clipboard
     * @param view
     * The current view
     */
    public void copyMailToClipboard(View view){
        // Public with a single View parameter, the signature an XML onClick handler needs.
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // The "email" label is only the clip's description; the second argument is the text that
        // gets pasted.
        ClipData clip = ClipData.newPlainText("email", "info@app-contact.example");
        clipboard.setPrimaryClip(clip);
        Toast.makeText(getApplicationContext(),
                getResources().
                        getString(R.string.about_page_copy_mail_toast),
                Toast.LENGTH_SHORT).
                show();
    }
}
