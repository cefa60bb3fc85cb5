/*
 * Tracks a recording state code that is 1 after construction or reset, 2 after start and 4 after
 * stop. None of these methods changes counter.
 */
package unnamed;

public final class RecordingState {
  public int counter = 0;

  public int state = 1;

  public RecordingState() {
  }

  public boolean isStarted() {
    return this.state == 2;
  }

  public boolean isStopped() {
    return this.state == 4;
  }

  public void start() {
    this.state = 2;
  }

  public void stop() {
    this.state = 4;
  }

  public void reset() {
    this.state = 1;
  }
}
