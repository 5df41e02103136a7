package ru.teldezo.rbattle;

import android.os.Handler;

class TimerScheduler implements Runnable {
    final First game;

    TimerScheduler(First game) {
        this.game = game;
    }

    @Override
    public void run() {
        if (!game.isFinishing()) {
            // Posts 15 to 20 ticks at random delays of 300 to 4000 ms; num2Ticks counts those
            // pending. new Handler() binds to the calling thread's looper.
            Integer spareE = MainActivity.randomInRange(15, 20);
            game.num2Ticks = spareE;
            for (int i = 0; i < spareE; i++) {
                new Handler().postDelayed(new TimerTickRunnable(this), MainActivity.randomInRange(300, 4000));
            }
        }
    }
}
