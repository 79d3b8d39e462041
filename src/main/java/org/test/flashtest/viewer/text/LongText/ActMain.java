package org.test.flashtest.viewer.text.LongText;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.sellatec.filemanager.R;

/**
 * The text reader's start screen: open a text document, or a bookmark. Either result opens
 * ActText (a bookmark at its line).
 */
public class ActMain extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.text_start);
        findViewById(R.id.textOpenFile).setOnClickListener(new OpenFileClickListener(this));
        findViewById(R.id.textBookmarks).setOnClickListener(new OpenBookmarksClickListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            Intent intent = new Intent(this, ActText.class);
            intent.setData(data.getData());
            intent.putExtra("lno", data.getIntExtra("lno", 0));
            startActivity(intent);
        }
    }
}
