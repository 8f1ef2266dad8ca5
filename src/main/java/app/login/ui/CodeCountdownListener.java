/*
 * Shows a timer's countdown on a TextView as the wait string followed by whole seconds, and puts
 * back the get-code label when the timer finishes.
 */
package app.login.ui;

import android.content.Context;
import android.widget.TextView;

import com.syvivel.leisureTime.R;

import timer.CountDownListener;

public final class CodeCountdownListener implements CountDownListener {

   public final Context context;
   public final TextView textView;

   public CodeCountdownListener(Context context, TextView textView) {
      this.context = context;
      this.textView = textView;
   }

   @Override
   public void onTick(long millisUntilFinished) {
      // Integer division drops the fraction, so 179500 shows as 179s and anything under 1000 shows
      // as 0s.
      String text = context.getString(R.string.wait) + (millisUntilFinished / 1000) + "s";
      textView.setText(text);
   }

   @Override
   public void onFinish() {
      textView.setText(R.string.get_verify_code);
   }

   @Override
   public void onStart(long millis) {
      // Uses the same format as onTick, so the start and the ticks look identical.
      String text = context.getString(R.string.wait) + (millis / 1000) + "s";
      textView.setText(text);
   }
}
