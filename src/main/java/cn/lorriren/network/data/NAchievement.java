package cn.lorriren.network.data;

/**
 * One entry of a profile's achievements; the SDK keeps the list but reads nothing from it.
 */
public class NAchievement extends NData {
}
