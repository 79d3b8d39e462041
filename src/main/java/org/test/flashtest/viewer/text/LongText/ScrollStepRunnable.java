/*
 * One frame of a smooth scroll: it moves the list's top offset by step pixels and counts down the
 * steps left.
 */
package org.test.flashtest.viewer.text.LongText;

final class ScrollStepRunnable implements Runnable {
    final ActText activity;
    private final int finalOffset;
    private final int position;
    private final int step;

    ScrollStepRunnable(final ActText activity, int step, int finalOffset, int position) {
        this.activity = activity;
        this.step = step;
        this.finalOffset = finalOffset;
        this.position = position;
    }

    @Override
    public final void run() {
        // scrollOffset and scrollStepsLeft live on the activity, so all steps of one scroll share
        // them.
        this.activity.scrollOffset = this.activity.scrollOffset + this.step;
        ActText actText = this.activity;
        actText.scrollStepsLeft = actText.scrollStepsLeft - 1;
        // last step: snap to the final offset and stop the animation
        if (this.activity.scrollStepsLeft <= 0) {
            // The snap absorbs rounding; for example, a step of 33 over 3 steps reaches 99 and
            // then jumps to a final offset of 100.
            this.activity.scrollOffset = this.finalOffset;
            this.activity.stopSmoothScroll();
        }
        // This also runs on the last step, so the final offset is what ends up shown.
        this.activity.listView.setSelectionFromTop(this.position, this.activity.scrollOffset);
    }
}
