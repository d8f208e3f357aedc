package cn.lorriren.network.data;

/**
 * Base of the beans the SDK's server sends in the data field of a response.
 */
public class NData {
}
