package ru.teldezo.rbattle;

class SpawnTickRunnable implements Runnable {
    final SpawnScheduler scheduler;

    SpawnTickRunnable(SpawnScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public void run() {
        // Ticks fire in random order; the last sets num1Rolled. generateNumbers runs once
        // num1Rolled and num2Rolled are both 1, so from the later series.
        if (!scheduler.game.isFinishing()) {
            scheduler.game.num1Text.setText(MainActivity.randomInRange(2, 6) + "");
            scheduler.game.num1Ticks = scheduler.game.num1Ticks - 1;

            if (scheduler.game.num1Ticks == 0) {
                scheduler.game.num1Rolled = 1;
            }

            if (scheduler.game.num1Rolled == 1 && scheduler.game.num2Rolled == 1) {
                scheduler.game.generateNumbers();
            }
        }
    }
}
