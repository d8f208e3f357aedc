package cn.lorriren.gifmoment.domain.entity

/**
 * Adding a constant breaks exhaustive when expressions over this enum until they handle it.
 */
enum class ImageCropType {
    ORIGINAL,//保持原图比例
    SQUARE,//裁剪成方形
    CUSTOM//自定义
}
