package pelraro.file.notepad;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
