/*
 * Carries the count, name and payload for the test-data messages 9 and 10.
 */
package tracking4;

public class TestRecord {
  public int count;
  public String name;
  public String payload;
}
