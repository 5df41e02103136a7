package ru.teldezo.rbattle;

class SpawnTickRunnable implements Runnable {
    final SpawnScheduler scheduler;

    SpawnTickRunnable(SpawnScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public void run() {
        // Ticks fire in random order; the last sets skipCount1. generateNumbers runs once
        // skipCount1 and skipCount2 are both 1, so from the later series.
        if (!scheduler.game.isFinishing()) {
            scheduler.game.num1Text.setText(MainActivity.randomInRange(2, 6) + "");
            scheduler.game.spareX = scheduler.game.spareX - 1;

            if (scheduler.game.spareX == 0) {
                scheduler.game.skipCount1 = 1;
            }

            if (scheduler.game.skipCount1 == 1 && scheduler.game.skipCount2 == 1) {
                scheduler.game.generateNumbers();
            }
        }
    }
}
