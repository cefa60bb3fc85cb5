package unnamed;

/**
 * A pair of digits, each between 0 and 10.
 */
public final class DigitPair extends DigitSequence {

  public final int firstDigit;
  public final int secondDigit;

  /**
   * @param firstDigit
   *          The first digit in the pair
   * @param secondDigit
   *          The second digit of the pair
   */
  public DigitPair(int checksumSum, int firstDigit, int secondDigit) {
    // Fields are assigned before the checks, but a throw means no instance is returned.
    super(checksumSum);
    this.firstDigit = firstDigit;
    this.secondDigit = secondDigit;

    // Both digits accept 0 to 10 inclusive; 10 is the wildcard value tested below.
    if (firstDigit < 0 || firstDigit > 10) {
      throw new IllegalArgumentException("Invalid firstDigit: " + firstDigit);
    }
    if (secondDigit < 0 || secondDigit > 10) {
      throw new IllegalArgumentException("Invalid secondDigit: " + secondDigit);
    }
  }

  public int getFirstDigit() {
    return firstDigit;
  }

  public int getSecondDigit() {
    return secondDigit;
  }

  public boolean isFirstDigitWildcard() {
    return firstDigit == 10;
  }

  public boolean isSecondDigitWildcard() {
    return secondDigit == 10;
  }
}
