/*
 * Combines the progress of the current step with the steps before it, counting currentstep from 1.
 */
package cn.ixletro.android.helper.misc;

public class URLProgress {

  public int allsteps = 0;
  public int currentstep = 0;

  public int total;
  public int progress;

  // this progress rate is within total step.
  public int getPercent() {
    int percent = 0;
    if (this.total != 0) {
      // Example: total 200 and progress 100 give 50; with allsteps 4 and currentstep 2, 50 / 4 is
      // 12, plus 25, giving 37.
      percent = (this.progress * 100) / this.total;
    }
    if (this.allsteps != 0) {
      percent = (percent) / this.allsteps;
      percent += (((this.currentstep - 1) * 100) / this.allsteps);
    }

    if (percent > 100) {
      percent = 100;
    }
    return percent;
  }

  public void clear() {
    this.progress = 0;
    this.total = 0;
  }
}
