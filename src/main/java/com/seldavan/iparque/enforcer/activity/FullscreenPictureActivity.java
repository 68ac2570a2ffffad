package com.seldavan.iparque.enforcer.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.seldavan.iparque.enforcer.R;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Shows one picture, a local file path or a remote address, on the whole screen. Unless it is
 * opened to view only, or by a caller that waits for no result, the picture can be discarded: the
 * screen then returns RESULT_OK with ACTION_DELETE and the picture's path, and the calling screen
 * deletes it.
 */
public class FullscreenPictureActivity extends AppCompatActivity {

    private String picturePath;
    private boolean viewOnly;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen_picture);

        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        picturePath = getIntent().getStringExtra("com.seldavan.iparque.enforcer.PICTURE_PATH");
        viewOnly = getIntent().getBooleanExtra("com.seldavan.iparque.enforcer.PICTURE_VIEW_ONLY", false);

        // Same rule as the picture grids: http addresses as they are, www ones get "http://",
        // anything else is a file.
        String url;
        if (picturePath.startsWith("http"))
            url = picturePath;
        else if (picturePath.startsWith("www"))
            url = "http://" + picturePath;
        else
            url = "file:" + picturePath;

        ((SimpleDraweeView) findViewById(R.id.picture)).setImageURI(Uri.parse(url));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!viewOnly && getCallingActivity() != null) {
            getMenuInflater().inflate(R.menu.picture_activity_context_menu, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else if (item.getItemId() == R.id.discard_pictures) {
            Intent data = new Intent();
            data.putExtra("com.seldavan.iparque.enforcer.ACTION_DELETE", true);
            data.putExtra("com.seldavan.iparque.enforcer.PICTURE_PATH", picturePath);
            setResult(RESULT_OK, data);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
