package ru.teldezo.rbattle;

import android.os.Handler;

class SpawnScheduler implements Runnable {
    final First game;

    SpawnScheduler(First game) {
        this.game = game;
    }

    @Override
    public void run() {
        if (!game.isFinishing()) {
            // Posts 15 to 20 ticks at random delays of 300 to 4000 ms; num1Ticks counts those
            // pending. new Handler() binds to the calling thread's looper.
            Integer spareC = MainActivity.randomInRange(15, 20);
            game.num1Ticks = spareC;
            for (int i = 0; i < spareC; i++) {
                new Handler().postDelayed(new SpawnTickRunnable(this), MainActivity.randomInRange(300, 4000));
            }
        }
    }
}
