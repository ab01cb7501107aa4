/*
 * Shows text in a single TextView. It shows the "text" extra when one is given. When the extra is
 * null it shows every line in Logger2.logs instead.
 */
package me.belnovo.zhibo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.Iterator;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.activity.base.BaseActivity;
import me.belnovo.zhibo.utils.Logger2;

public class LogActivity extends BaseActivity {

    private TextView logView;

    private String text;

    public static void start(Context context) {
        // Passing null makes the screen fall back to the collected logs.
        start(context, null);
    }

    public static void start(Context context, String text) {
        Intent intent = new Intent(context, LogActivity.class);
        intent.putExtra("text", text);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_log);
    }

    @Override
    protected void initViews(View root) {
        super.initViews(root);

        text = getIntent().getStringExtra("text");

        logView = (TextView) findViewById(R.id.tv_log);

        if (text != null) {
            logView.setText(text);
        } else
        {
            // Each log entry is followed by a newline, so an empty log list leaves the view blank.
            StringBuilder sb = new StringBuilder();
            Iterator<String> iterator = Logger2.logs.iterator();
            while (iterator.hasNext()) {
                sb.append(iterator.next());
                sb.append("\n");
            }

            logView.setText(sb);
        }
    }

    @Override
    protected void initEvents()
    {

        super.initEvents();
    }
}
