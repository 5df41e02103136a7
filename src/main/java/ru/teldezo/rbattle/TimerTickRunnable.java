package ru.teldezo.rbattle;

class TimerTickRunnable implements Runnable {
    final TimerScheduler scheduler;

    TimerTickRunnable(TimerScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public void run() {
        // Ticks fire in random order; the last sets skipCount2. generateNumbers runs once
        // skipCount1 and skipCount2 are both 1, so from the later series.
        if (!scheduler.game.isFinishing()) {
            scheduler.game.num2Text.setText(MainActivity.randomInRange(2, 6) + "");
            scheduler.game.spareY = scheduler.game.spareY - 1;

            if (scheduler.game.spareY == 0) {
                scheduler.game.skipCount2 = 1;
            }

            if (scheduler.game.skipCount1 == 1 && scheduler.game.skipCount2 == 1) {
                scheduler.game.generateNumbers();
            }
        }
    }
}
