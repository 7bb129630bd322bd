package mobi.oneway.export.enums;

/**
 * Error kinds sent to the diagnosis path by ErrorReporter.
 */
public enum PluginErrorType {
    /**
     * The only error kind; configure reports plugin creation failures with it.
     */
    shell_error_reflectMethod
}
