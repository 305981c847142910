/*
 * Static logger. A non-null listener takes every call; otherwise messages go to Logcat under
 * tag_subtag, and only after configure has enabled output. With a directory set and output
 * enabled, each Logcat message is also appended to a log file on external storage, together with a
 * timestamp, the subtag and the calling class, method, file and line. The file writes run on a
 * ThreadExecutor task. configure and setDirectory share only static fields, so either may be
 * called first.
 */
package payment.log;

import android.util.Log;

import com.webank.normal.thread.ThreadExecutor;
import com.yl.lib.privacy_proxy.PrivacyProxyCall;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WeLog {

  /**
   * Set by setDirectory. It stays null when the folder cannot be made, which turns off file
   * output.
   */
  private static File logFile;

  private static boolean enabled;

  private static String tag = "empty";
  private static String directory = "";

  private static LogListener listener = null;


  public interface LogListener {

    void verbose(String tag, String message);

    void debug(String tag, String message);

    void info(String tag, String message);

    void warn(String tag, String message);

    void error(String tag, String message);
  }


  public static void setDirectory(String directory) {
    WeLog.directory = directory;
    // A new timestamp-named file is created on each call, so later entries go only to the newest
    // file.
    logFile = createLogFile(directory);
  }


  public static void verbose(String subtag, String message) {
    if (listener != null) {
      listener.verbose(subtag, message);
    } else if (enabled) {
      // Example: after configure(true, "Pay"), verbose("Net", m) logs under the tag Pay_Net.
      Log.v(tag + "_" + subtag, formatMessage(subtag, message, null));
    }
  }


  public static void debug(String subtag, String message) {
    if (listener != null) {
      listener.debug(subtag, message);
    } else if (enabled) {
      Log.d(tag + "_" + subtag, formatMessage(subtag, message, null));
    }
  }


  public static void info(String subtag, String message) {
    if (listener != null) {
      listener.info(subtag, message);
    } else if (enabled) {
      Log.i(tag + "_" + subtag, formatMessage(subtag, message, null));
    }
  }


  /**
   * Without a listener this delegates with an empty subtag, so after configure(true, "Pay") the
   * Logcat tag is Pay_. A listener instead receives the main tag as the subtag.
   */
  public static void info(String message) {
    if (listener != null) {
      listener.info(tag, message);
    } else {
      info("", message);
    }
  }


  public static void warn(String subtag, String message) {
    if (listener != null) {
      listener.warn(subtag, message);
    } else if (enabled) {
      Log.w(tag + "_" + subtag, formatMessage(subtag, message, null));
    }
  }


  public static void error(String subtag, String message) {
    if (listener != null) {
      listener.error(subtag, message);
    } else if (enabled) {
      Log.e(tag + "_" + subtag, formatMessage(subtag, message, null));
    }
  }


  /**
   * Configures the Logger to start output messages.
   * 必须先调用配置，才会输出 log
   */
  public static void configure(boolean enable, final String tag) {
    enabled = enable;
    WeLog.tag = tag;
  }


  private static String formatMessage(String subtag, String message, Throwable throwable) {
    // File output needs a non-empty directory and enabled output. The message itself is returned
    // unchanged on both paths.
    if (directory == null || "".equals(directory) || !enabled) {
      return message;
    }

    StackTraceElement[] elements = new Throwable().fillInStackTrace().getStackTrace();
    // Index 0 is formatMessage and index 1 is the WeLog method that called it, so index 2 is that
    // method's caller. For info(String), index 2 is WeLog.info(String) itself, because it goes
    // through info(String, String).
    StackTraceElement element = elements[2];
    StringBuffer sb = new StringBuffer();
    sb.append(element.getClassName())
        .append(".")
        .append(element.getMethodName())
        .append("(")
        .append(element.getFileName())
        .append(": ")
        .append(element.getLineNumber())
        .append(")")
        .append(" : ")
        .append(message);

    StringBuffer strbuff = new StringBuffer();
    strbuff.append(dateFormat.format(new Date()));
    strbuff.append("    ")
        .append("    ")
        .append(subtag)
        .append("    ");
    strbuff.append(sb);

    if (throwable != null) {
      strbuff.append(System.getProperty("line.separator"));
      strbuff.append(Log.getStackTraceString(throwable));
    }

    writeToFile(strbuff.toString());
    return message;
  }


  private static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss.SSS");


  private static void writeToFile(String entry) {
    if (logFile != null) {
      appendLine(logFile, entry);
    }
  }

  // 写入 log 到文件中
  protected static void appendLine(final File file, final String line) {
    // Each entry opens the file in append mode, writes one line and closes it on the executor.
    // Failures are printed, not thrown to the logger's caller.
    ThreadExecutor.execute(new Runnable() {
      @Override
      public void run() {
        PrintWriter writer = null;
        try {
          writer = new PrintWriter(new BufferedWriter(new FileWriter(file, true)));
          writer.println(line);
          writer.flush();
        } catch (Exception e) {
          e.printStackTrace();
        } finally {
          if (writer != null) {
            writer.close();
          }
        }
      }
    });
  }


  protected static File createLogFile(String directory) {
    File folder = new File(PrivacyProxyCall.Proxy.getExternalStorageDirectory() + File.separator
        + "AppLog" + File.separator + directory);
    // If mkdirs fails, null is returned and nothing is written. A failed createNewFile still
    // returns the File.
    if (!folder.exists()) {
      boolean created = folder.mkdirs();
      if (!created) {
        return null;
      }
    }

    String filename = dateFormat.format(new Date()) + ".log";
    String path = folder.getPath() + File.separator + filename;
    File file = new File(path);
    if (!file.exists()) {
      try {
        file.createNewFile();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    return file;
  }


}
