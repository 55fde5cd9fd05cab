/*
 * Mutable data holder. The no-arg constructor sets key, name, source and tag to empty strings,
 * while the int constructor leaves every field null or zero.
 */
package app.download3;

public final class DownloadTaskData {
  public int code;

  public String message;

  public long timestamp;

  public String key;

  public String name;

  public String source;

  public String tag;

  public DownloadTaskData() {
    this.key = "";
    this.name = "";
    this.source = "";
    this.tag = "";
  }

  // 不初始化任何字段
  public DownloadTaskData(int marker) {}
}
