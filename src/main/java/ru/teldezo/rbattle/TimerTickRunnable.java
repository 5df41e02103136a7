package ru.teldezo.rbattle;

class TimerTickRunnable implements Runnable {
    final TimerScheduler scheduler;

    TimerTickRunnable(TimerScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public void run() {
        // Ticks fire in random order; the last sets num2Rolled. generateNumbers runs once
        // num1Rolled and num2Rolled are both 1, so from the later series.
        if (!scheduler.game.isFinishing()) {
            scheduler.game.num2Text.setText(MainActivity.randomInRange(2, 6) + "");
            scheduler.game.num2Ticks = scheduler.game.num2Ticks - 1;

            if (scheduler.game.num2Ticks == 0) {
                scheduler.game.num2Rolled = 1;
            }

            if (scheduler.game.num1Rolled == 1 && scheduler.game.num2Rolled == 1) {
                scheduler.game.generateNumbers();
            }
        }
    }
}
