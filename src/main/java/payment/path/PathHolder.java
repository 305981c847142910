/*
 * Holds a Path that setPath replaces. A null argument is rejected with IllegalArgumentException,
 * and the new path is emptied by rewind.
 */
package payment.path;

import android.graphics.Path;

public class PathHolder {

  private int counter = 0;
  private Path path = new Path();

  private int index = 0;
  private float[] matrixValues = new float[6];

  public void setPath(Path path) {
    if (path == null) {
      throw new IllegalArgumentException("path 不能为 null");
    }

    this.path = path;
    this.path.rewind(); // 保留数据结构，但移除所有点和轮廓，如果重新生成形状，则可以更快
  }
}
