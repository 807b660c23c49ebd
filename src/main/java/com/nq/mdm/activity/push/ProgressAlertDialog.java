/*
 * Shows a progress dialog in one of two layouts, chosen by dialogType when the dialog is created.
 * Type 1 inflates a layout with a description, a progress bar and a numeric counter; any other
 * value inflates a layout with an optional custom view and a message line. onCreate applies values
 * held in fields to the bar once it exists. In type 1, each change posts a message to a
 * ProgressUpdateHandler, which rewrites the counter as progress/max. onStart and onStop track
 * visibility.
 */
package com.nq.mdm.activity.push;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.PelnoZo.R;

import java.text.NumberFormat;

/**
 * 自定义的ProgressDialog类
 */
public final class ProgressAlertDialog extends AlertDialog
{
    //dialogType=0时标准dialog,=1时是自定义进度滚动条,默认为0
    private int dialogType = 0;
    /**
     * Created in onCreate only for type 1, before any sendProgressMessage call in that method.
     */
    private Handler handler;
    private NumberFormat percentFormat;
    private String descriptionText;
    private TextView descriptionView;
    /**
     * Static and overwritten by every new dialog, so all instances share the application context
     * of the last one built; that context inflates the layouts.
     */
    private static Context appContext;

    /**
     * Delegates to the private constructor, which already stores appContext, then keeps the
     * description for the type 1 layout.
     */
    public ProgressAlertDialog(Context context, String descr)
    {
        this(context);
        appContext = context.getApplicationContext();
        descriptionText = descr;//dialog的描述信息
    }

    private ProgressAlertDialog(Context context)
    {
        super(context, R.style.ProgressDialog);
        appContext = context.getApplicationContext();
    }

    /**
     * Call before the dialog is first shown, because onCreate reads the type once to pick the
     * layout and decide whether counter messages are posted.
     */
    public final void setDialogType(int dialogType)
    {
        this.dialogType = dialogType;
    }

    /**
     * Posts an empty message to the handler, which refreshes the counter on the handler's thread;
     * other types have no counter and post nothing.
     */
    private void sendProgressMessage()
    {
        if (dialogType == 1)
        {
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Builds and sets the view first so progressBar exists before stored values are copied onto
     * it; super.onCreate runs last.
     */
    protected final void onCreate(Bundle savedInstanceState)
    {
        LayoutInflater inflater = LayoutInflater.from(appContext);
        if (dialogType == 1)
        {
            handler = new ProgressUpdateHandler(this);
            View view = inflater.inflate(
                    R.layout.my_alert_dialog_progress, null);
            descriptionView = (TextView) view.findViewById(R.id.descr);// 描述信息
            descriptionView.setText(descriptionText);
            progressBar = ((ProgressBar) view.findViewById(R.id.progress));// 进度条
            progressNumber = ((TextView) view
                    .findViewById(R.id.progress_number));
            // Counter format read by ProgressUpdateHandler; progress 3 with max 10 yields 3/10.
            progressFormat = "%d/%d";
            percentFormat = NumberFormat.getPercentInstance();
            percentFormat.setMaximumFractionDigits(0);
            setView(view);
        } else
        {
            View view = inflater.inflate(R.layout.progress_dialog, null);

            FrameLayout frame = (FrameLayout) view
                    .findViewById(R.id.MyView1);
            // Without a custom view the frame is hidden and takes no layout space.
            if (customView != null)
            {
                // The custom view fills the frame in both directions.
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                frame.addView(customView, layoutParams);
            } else
            {
                frame.setVisibility(View.GONE);
            }
            // This layout's bar uses the platform id android.R.id.progress, unlike the type 1
            // layout.
            progressBar = ((ProgressBar) view.findViewById(android.R.id.progress));
            messageView = (TextView) view.findViewById(R.id.message);
            setView(view);
        }
        // Each block below applies a value only when it is positive or non-null and a bar exists;
        // otherwise the value stays in its field.
        if (maxProgress > 0)
        {
            int max = maxProgress;
            if (progressBar != null)
            {
                progressBar.setMax(max);
                sendProgressMessage();
            } else
            {
                maxProgress = max;
            }
        }
        if (progress > 0)
        {
            int value = progress;
            // Unlike the other blocks, this one checks showing rather than progressBar.
            if (showing)
            {
                progressBar.setProgress(value);
                sendProgressMessage();
            } else
            {
                progress = value;
            }
        }
        if (secondaryProgress > 0)
        {
            int value = secondaryProgress;
            if (progressBar != null)
            {
                progressBar.setSecondaryProgress(value);
                sendProgressMessage();
            } else
            {
                secondaryProgress = value;
            }
        }
        if (progressIncrement > 0)
        {
            int increment = progressIncrement;
            if (progressBar != null)
            {
                progressBar.incrementProgressBy(increment);
                sendProgressMessage();
            } else
            {
                progressIncrement = increment + progressIncrement;
            }
        }
        if (secondaryIncrement > 0)
        {
            int increment = secondaryIncrement;
            if (progressBar != null)
            {
                progressBar.incrementSecondaryProgressBy(increment);
                sendProgressMessage();
            } else
            {
                secondaryIncrement = increment + secondaryIncrement;
            }
        }
        if (progressDrawable != null)
        {
            Drawable drawable = progressDrawable;
            if (progressBar != null)
            {
                progressBar.setProgressDrawable(drawable);
            } else
            {
                progressDrawable = drawable;
            }
        }
        if (indeterminateDrawable != null)
        {
            Drawable drawable = indeterminateDrawable;
            if (progressBar != null)
            {
                progressBar.setIndeterminateDrawable(drawable);
            } else
            {
                indeterminateDrawable = drawable;
            }
        }
        // A message stored by setMessage before the bar existed is applied now.
        if (pendingMessage != null)
        {
            setMessage(pendingMessage);
        }
        // Applied even when false, unlike the values above.
        boolean value = indeterminate;
        if (progressBar != null)
        {
            progressBar.setIndeterminate(value);
        } else
        {
            indeterminate = value;
        }
        // Posted once more so the type 1 counter shows the values just set.
        sendProgressMessage();
        super.onCreate(savedInstanceState);
    }

    private boolean indeterminate;
    private int maxProgress;
    private int progress;
    private int secondaryProgress;
    private int progressIncrement;
    private int secondaryIncrement;
    private Drawable progressDrawable;
    private Drawable indeterminateDrawable;
    private CharSequence pendingMessage;
    /**
     * Package-private so ProgressUpdateHandler can read the bar, the counter view and the format.
     */
    ProgressBar progressBar;
    TextView progressNumber;
    String progressFormat;
    /**
     * True between onStart and onStop.
     */
    private boolean showing;

    public final void onStart()
    {
        super.onStart();
        this.showing = true;
    }

    protected final void onStop()
    {
        super.onStop();
        this.showing = false;
    }

    /**
     * Before the bar exists the message is only kept in pendingMessage; afterwards type 1 hands it
     * to AlertDialog and other types write it into their own message view.
     */
    public final void setMessage(CharSequence message)
    {
        if (progressBar != null)
        {
            if (dialogType == 1)
                super.setMessage(message);
            else
                this.messageView.setText(message);
        } else
        {
            this.pendingMessage = message;
        }
    }

    private View customView;
    private TextView messageView;

}
