package cn.lorriren.utils.gecko;

/**
 * The host's resource-download client (models, templates) that the SDK is handed at init.
 */
public interface IGeckoClient {
}
