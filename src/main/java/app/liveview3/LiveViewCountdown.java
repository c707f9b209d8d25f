/*
 * Counts up an mm:ss elapsed-time label on the view model once a second for three minutes, then
 * posts a DispatchRunnable with code 9 to the view model's handler.
 */
package app.liveview3;

import android.os.CountDownTimer;

import app.background.DispatchRunnable;
import com.drarano.unify.ui.main.liveview.LiveViewViewModel;

import java.util.Locale;

public final class LiveViewCountdown extends CountDownTimer {
    public int elapsedSeconds;
    public final LiveViewViewModel viewModel;

    public LiveViewCountdown(LiveViewViewModel viewModel) {
        // 180000 ms total with a 1000 ms tick interval.
        super(180000L, 1000L);
        this.viewModel = viewModel;
    }

    @Override
    public void onFinish() {
        viewModel.getHandler().post(new DispatchRunnable(viewModel, 9));
    }

    @Override
    public void onTick(long j) {
        // elapsedSeconds starts at 0 and is shown before it is incremented, so the first tick
        // shows 00:00, and at 75 seconds the label reads 01:15.
        int elapsed = elapsedSeconds;
        int seconds = elapsed % 60;
        int minutes = elapsed / 60;
        if (minutes < 1) {
            minutes = 0;
        } else if (2 <= minutes && minutes < 60) {
            minutes %= 60;
        } else if (minutes >= 60) {
            minutes %= 60;
        }
        // Locale.US keeps the digits ASCII whatever the device locale is.
        viewModel.getElapsedTime().setValue(String.format(Locale.US, "%02d:%02d", new Object[]{Integer.valueOf(minutes), Integer.valueOf(seconds)}));
        elapsedSeconds++;
    }
}
