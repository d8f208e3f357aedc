/*
 * Holds the int constants the player package uses as option keys, together with the small value
 * sets those keys and related settings take, and a few notification codes. There are no methods or
 * fields with state; every member is a compile-time constant, so code that uses one copies its
 * value in at compile time. The option keys fall in separate ranges (1 to 97, 100 to 163, 200, 800
 * to 804, 3000 to 3004, 5000 to 5002). The value constants restart at 0, so a number like 1 has
 * meaning only within its own group.
 */
package cn.org.garsario.player;

/**
 * 播放器相关key值, 通知相关key值
 */
public final class PlayerKeys {
    /**********************************************************************************************************
     *                                                 1、播放器相关
     **********************************************************************************************************/
    protected static final int OptionIsDuration = 1; // 视频的总时长
    /**
     * The class is final, so protected here gives no subclass access; only code in
     * cn.org.garsario.player can read these keys. A key is identified by its number alone, so two
     * names with one value are the same key. This happens at 19, 59 and 64 below.
     */
    protected static final int OptionIsCurrentPosition = 2; // 当前播放的时间
    protected static final int OptionIsVideoWidth = 3; // 视频的宽度
    protected static final int OptionIsVideoHeight = 4; // 视频的高度
    protected static final int OptionIsLooping = 5; // 播放器是否在循环播放
    protected static final int OptionIsPlaying = 6; // 播放器是否正在播放
    protected static final int OptionIsNetworkAutoReconnect = 7; // 网络自动重连
    protected static final int OptionIsHttpReconnectDelayMax = 8; // 网络断开后重连间隔的最大值
    protected static final int OptionIsNetworkTimeOut = 9; // 网络超时时间
    protected static final int OptionIsPanoControlModel = 10; // 播放器全景模式的控制模式
    protected static final int OptionIsVideoType = 11; // 视频是3D、全景、VR还是普通视频
    protected static final int OptionIsVolumeMute = 12; // 声音是否静音
    protected static final int OptionIsSyncMaster = 13; // 播放器同步模式
    protected static final int OptionIsHttpLoaderType = 14; // HTTP加载器类型
    protected static final int OptionIsHurryTime = 15; // 播放器快速启动时间
    protected static final int OptionIsNotifyerState = 16; // 通知状态
    protected static final int OptionIsMediaFileKey = 17; // 文件的Key
    /**
     * Deprecation only produces compile-time warnings. The number 18 stays a valid key here, and
     * no other name in this class uses it.
     */
    @Deprecated
    protected static final int OptionIsLoadPerPercent = 18; // 按照百分比加载文件
    protected static final int STREAM_INFO = 19; // 流信息
    protected static final int OptionIsFileMaxCacheSize = 19; // 文件最大缓存大小
    protected static final int OptionIsHttpHeadsStr = 20; // HTTP_HEADS
    protected static final int OptionIsFileLoadedSize = 21; // 已经加载的文件
    protected static final int OptionIsCrashPlayerTest = 22; // 异常退出测试
    protected static final int OptionIsViewRotation = 23; // 图像旋转
    protected static final int OptionIsMaxCacheSeconds = 24; // 最大缓存时间
    protected static final int OptionIsSocketRecvBufferSize = 25; // TCP接收Buffer大小
    protected static final int OptionIsCrashType = 26; // 异常退出测试类型
    protected static final int OptionIsAppCrashPath = 27; // 崩溃文件目录
    protected static final int OptionIsAppFilesDir = 28; // 应用文件目录
    protected static final int OptionIsValidHttpContent = 29; // 是否是可用的HTTP的返回内容
    protected static final int OptionIsHttpReceiveHeader = 30; // 获取服务器返回的信息
    protected static final int OptionIsSysErrorCode = 31; // 获取系统错误码
    protected static final int OptionIsHttpRedirect = 32; // 是否重定向到其它的url
    protected static final int OptionIsAutoRotation = 33; // 是否自动旋转
    protected static final int OptionIsCacheDir = 34; // 缓存文件夹的路径
    protected static final int OptionIsPlayLifeId = 35; // 播放生命周期ID
    protected static final int OptionIsImageLayout = 36; // 缩放类型
    protected static final int OptionIsImageEnhancementType = 37; // 图像增强类型
    protected static final int OptionIsImageScaleType = 38; // 图像缩放算法类型
    protected static final int OptionIsNetworkType = 39; // 网络类型
    protected static final int OptionIsSmoothDelayedSec = 40; // 延迟播放，平滑秒数
    protected static final int OptionIsHostMaxCachedMillTime = 41; // 直播最长缓存时间
    protected static final int OptionIsFindStreamInfo = 42; // 查找stream信息
    protected static final int OptionIsMediaContentType = 43; // 媒体内容类型
    protected static final int OptionIsMediaFormat = 44; // 媒体格式
    protected static final int OptionIsDownloadBytes = 45; // 下载的字节数
    protected static final int OptionIsPlayBytes = 46; // 播放的字节数
    protected static final int OptionIsMediaComment = 47; // 媒体注释
    protected static final int OptionIsDefaultVoice = 48; // 默认音频播放类型
    protected static final int OptionIsDefaultRender = 49; // 默认渲染类型
    protected static final int OptionIsNativeHandle = 50; // native句柄
    protected static final int OptionIsTracker = 51; // 追踪
    protected static final int OptionIsDecodeSEINAL = 52; // 解码SEI NAL
    protected static final int OptionIsCurrentVolume = 53; //获取当前播放的音量大小
    protected static final int OptionIsMaxVolume = 54; // 获取最大的音量大小
    protected static final int OptionIsMinFrameDuration = 55; // 最小帧间隔
    protected static final int OptionIsSettingRenderType = 56; // 设置渲染类型
    /**
     * No key here uses 57. The numbering skips from 56 to 58.
     */
    protected static final int OptionIsSaveFileModeType = 58; // 是否保存文件
    /**
     * Audio hardware decoding has its own key further down, 803, separate from this video one.
     */
    protected static final int OptionIsVideoHardwareDecodeEnable = 59; // 视频硬解
    @Deprecated
    protected static final int OptionIsHardwareDecodeEnable = 59; // 硬解解码
    protected static final int OptionIsPlaySpeed = 60; // 播放倍速
    protected static final int OptionIsAudioTrackEnable = 61; //是否有音频
    protected static final int OptionIsVideoTrackEnable = 62; //是否有视频
    protected static final int OptionIsDownloadSpeed = 63; // 下载速度
    protected static final int OptionIsEmbellishVolumeTime = 64; // 软解渲染音量时间
    protected static final int OptionIsDecryptionKey = 64; // 解密码的Key
    protected static final int OptionIsEanbleStream = 65; // 启用流
    protected static final int OptionIsTestNetSpeedDiff = 66; // 测试网络速度
    protected static final int OptionIsUsedKsyHevc = 67; // 使用KSYHEVC解码器
    protected static final int OptionIsSaveHostTime = 68; // 保存直播时间
    protected static final int OptionIsTranConnectTime = 69; // 传输连接时间
    protected static final int OptionIsFirstPacketTime = 70; // 第一个包时间
    protected static final int OptionIsHostIpAddr = 71; // HOST IP地址
    protected static final int OptionIsVideoBufferLength = 72; // VIDEO的缓存长度
    protected static final int OptionIsAudioBufferLength = 73; // AUDIO的缓存的时间长度
    protected static final int OptionIsCacheFilePath = 74; // 缓存文件的缓存路径
    protected static final int OptionIsReceiveFirstVideoFrameTime = 75; // 收到第一个视频包的时间
    protected static final int OptionIsReceiveFirstAudioFrameTime = 76; // 收到第一个音频数据包的时间
    protected static final int OptionIsDecodeFirstVideoFrameTime = 77; // 第一个视频包解码的时间
    protected static final int OptionIsDecodeFirstAudioFrameTime = 78; // 第一个音频包解码的时间
    protected static final int OptionIsTestNetSpeed = 79; // 测试网速
    protected static final int OptionIsCatchupSpeed = 80; // 追赶速度
    protected static final int OptionIsBufferingTimeout = 81; // Buffing的超时时间
    protected static final int OptionIsOpenFailToTry = 82; // 打开失败后重试
    protected static final int OptionIsTestAction = 83; // 测试播放
    protected static final int OptionIsHurryType = 84; // 快速启动类型
    protected static final int OptionIsTestWindowChangeType = 85; // 测试窗口变化类型
    protected static final int OptionIsDefaultBufferingEndMilliSecond = 86; // 默认缓冲结束时间(ms)
    protected static final int OptionIsPlaySplitStream = 87; // 分割流播放
    /**
     * This key (88) is distinct from the render-type value IsMediaCodecRender (8) below. One names
     * a setting, the other is a value a setting can take.
     */
    @Deprecated
    protected static final int OptionIsMediaCodecRender = 88; // MediaCodec渲染
    protected static final int OptionIsOpenRaisr = 89; // 开启RAISR
    protected static final int OptionIsMediaCodecSyncMode = 90; // MediaCodec同步模式
    protected static final int OptionIsMediaCodecAutoRecovery = 91; // MediaCodec自动恢复
    protected static final int OptionIsOutletDropFrameType = 92; // 输出丢帧类型
    protected static final int OptionIsDecoderDropFrameSI = 93; // 解码器丢帧
    protected static final int OptionIsSetTrackVolume = 94; // 设置轨道音量
    protected static final int OptionsIsPreferNearestSample = 95; // 优先最近的采样
    protected static final int OptionsIsSkipFindStreamInfo = 96; // 跳过查找流信息
    protected static final int OptionIsUseMediaCodecAudio = 97; // 使用MediaCodec解码音频
    /**
     * After 97 the numbering jumps to 100, then 110, 130 and so on. The skipped numbers are
     * assigned to nothing in this class.
     */
    protected static final int OptionIsStartPlayTime = 100; // startPlayTime
    protected static final int OptionIsMaxBufferEnd = 110; // 最大缓冲结束
    protected static final int OptionIsDefaultVideoBitrate = 130; // 默认视频码率
    protected static final int OptionIsDefaultAudioBitrate = 131; // 默认音频码率
    protected static final int OptionIsSetMaxFps = 134; // 设置最大的帧率
    /**
     * 144 is declared before 140 and 141, 157 to 159 before 155 and 156, and 163 before 162.
     * Source order has no effect, so when adding a key, check the whole class for its number
     * rather than the neighbouring lines.
     */
    protected static final int OptionIsSpade = 144;
    protected static final int OptionIsAudioCodecId = 140; // 音频编码ID
    protected static final int OptionIsVideoCodecId = 141; // 视频编码ID
    protected static final int OptionIsVideoCodecName = 157; // 视频编码名称
    protected static final int OptionIsAudioCodecName = 158; // 音频编码名称
    protected static final int OptionIsSetFramesDrop = 159; // 设置抽帧数目
    protected static final int OptionIsVideoDeviceOpenTime = 155; // 获取视频设备的时间
    protected static final int OptionIsAudioDeviceOpenTime = 156; //  获取音频设备的时间
    protected static final int OptionIsAudioDeviceOpenedTime = 163; // 音频设备实际打开的时间
    protected static final int OptionIsVideoDeviceOpenedTime = 162; // 视频设备实际打开的时间
    /**
     * The 5000 block sits apart from the other ranges, and the 151 to 153 keys that follow belong
     * to the 100 to 163 range.
     */
    protected static final int OptionIsMediaErrorCode = 5000; // 媒体错误码
    protected static final int OptionIsMediaCrashInfo = 5001; // 播放器崩溃统计信息
    protected static final int OptionIsPlayerLogInfo = 5002; // 播放器Log信息
    protected static final int OptionIsGetContainerFps = 151; // 获取FPS
    protected static final int OptionIsGetClockDiff = 152; // 获取时间差
    protected static final int OptionIsGetDropCount = 153; // 丢帧的统计计数
    /**
     * 803 and 804 are declared before the track markers, which enclose only 800 to 802. All five
     * numbers form one 800 range.
     */
    protected static final int OptionIsAudioHardwareDecodeEnable = 803; // 音频硬件解码
    protected static final int OptionIsMediaCodecUsedSurface = 804; // 是否使用了Surface
/* 音视频轨道开始  */
    protected static final int OptionIsTrackInfo = 800; // 轨道信息
    protected static final int OptionIsSelectTrack = 801; // 设置轨道
    protected static final int OptionIsSettingVoice = 802; // 音频播放设置
/* 音视频轨道结束  */
    protected static final int OptionIsReqXHeader = 200; // 请求x-header header头
    protected static final int OptionIsDataSource = 3000; // 数据源
    /**
     * These 3000-range keys differ from similar-looking names earlier: OptionIsLooping is 5,
     * OptionIsCurrentVolume is 53 and OptionIsNotifyerState is 16. Picking the wrong name sends a
     * different number.
     */
    protected static final int OptionIsLoop = 3001; // 循环播放
    protected static final int OptionIsVolume = 3002; // 音量
    protected static final int OptionIsSurface = 3003; // Surface
    protected static final int OptionIsNotifyState = 3004; // 通知状态

    /**********************************************************************************************************
     *                                          2、 Global 播放器同步状态
     **********************************************************************************************************/
    protected static final int IsAudioMaster = 0;
    /**
     * From here on the constants are values, not keys, and numbers repeat across groups.
     * IsSkipTime is 1 and IsCatchTime is 0.
     */
    protected static final int IsSkipTime = 1;
    /**
     * IsCatchTime shares 0 with IsAudioMaster, so the two are indistinguishable as ints. The
     * video-type values below are 0 IsPlanVideo, 1 IsPanoVideo, 2 Is3DVideo and 3 IsVRVideo, with
     * 3 declared before 2.
     */
    protected static final int IsCatchTime = 0;

    /**
     * 普通视频
     */
    protected static final int IsPlanVideo = 0;
    /**
     * 全景视频
     */
    protected static final int IsPanoVideo = 1;
    /**
     * VR视频
     */
    protected static final int IsVRVideo = 3;
    /**
     * 3D视频
     */
    protected static final int Is3DVideo = 2;

    /**********************************************************************************************************
     *                                          3、缩放类型
     **********************************************************************************************************/
    /**
     * 播放器的缩放类型
     */
    protected static final int ImageLayoutAspectFit = 0;  // 保持原视频宽高比的适应模式
    /**
     * The four layout values, 0 to 3, are distinct and consecutive.
     */
    protected static final int ImageLayoutToFill = 1;  // 铺满窗口
    protected static final int ImageLayoutAspectFill = 2;  // 保持宽高比铺满窗口
    protected static final int ImageLayoutFromLeftUp  = 3;  // 从左上开始

    /**********************************************************************************************************
     *                                             3、OpenGL渲染相关
     *  (1)、OpenGL渲染、平板
     *  (2)、OpenGL渲染、VR(App)
     **********************************************************************************************************/
    /**
     * 播放器具体那种渲染类型
     */
    protected static final int IsGlPlanRender = 0;
    protected static final int IsGlPanoRender = 1; // GL球形渲染


    /**
     * Render values 3 and 4 are unused. The set is 0, 1, 2, 5, 6, 7, 8, plus -1 for automatic
     * choice.
     */
    protected static final int IsGlVRRender = 2;
    protected static final int IsNativeRender = 5;
    protected static final int IsGl3DRender = 6;
    protected static final int IsGl3DVRRender = 7;
    protected static final int IsMediaCodecRender = 8;
    /**
     * -1 lies outside 0 to 8, so it cannot equal a concrete render type. IsAutoChooseVoicer below
     * uses the same -1 for the voice types.
     */
    protected static final int IsAutoSettingRender = -1;
    /**********************************************************************************************************
     *                                          3.1、 音频播放类型
     **********************************************************************************************************/
    /**
     * 播放器具体那种音频播放类型
     */
    protected static final int IsOpenSLESVoice = 0;
    /**
     * The voice types are 0 and 1. Their automatic choice, -1, is IsAutoChooseVoicer further down.
     */
    protected static final int IsAudioTrackVoice = 1;


    /**********************************************************************************************************
     *                                           *、 加载器类型
     **********************************************************************************************************/
    /**
     * 播放器的加载器类型
     */
    protected static final int IsHttpLoader = 0; // Http加载器
    /**
     * Loader values are 0, 1 and 4. Nothing here uses 2 or 3.
     */
    protected static final int IsNHttpLoader = 1; // NHttpLoader
    protected static final int IsCacheLoader = 4; // 缓存加载器
    /**********************************************************************************************************
     *                                           *、常量信息
     **********************************************************************************************************/
    /**
     * 同步模式、播放器类型、音量
     */
    protected static final int IsRealMaster = 1;
    /**
     * Together with IsAudioMaster (0) above, IsRealMaster (1), IsVideoMaster (2) and this 3 make
     * four distinct values 0 to 3. They are split across two sections.
     */
    protected static final int IsFreeRunning = 3;
    protected static final int IsVideoMaster = 2;
    /**
     * Same -1 as IsAutoSettingRender. The two are told apart only by which setting receives the
     * value.
     */
    protected static final int IsAutoChooseVoicer = -1;
    /**
     * The player kinds are 1 for IPC and 0 for normal, so 0 is the default-looking value.
     */
    protected static final int IS_IPC_PLAYER = 1;  // IPC网络播放器
    protected static final int IS_NORMAL_PLAYER = 0;
    /**
     * IsMute is 1 and IsNormalVolume is 0.
     */
    protected static final int IsMute = 1;
    protected static final int IsNormalVolume = 0;

    /**********************************************************************************************************
     *                                           *、drop帧的类型
     **********************************************************************************************************/
    protected static final int ForbidDrop = 0; // 禁止丢帧
    /**
     * The drop types are 0 (ForbidDrop), 1 and 2, each distinct.
     */
    protected static final int LimitMaxFrameRateDrop = 1; // 限制最大帧率进行丢帧
    protected static final int HurryDrop = 2; // 快速丢帧处理

    /**
     * IsNetworkType
     */
    protected static final int NETWORK_IS_OTHER = 2;
    /**
     * Network values are declared in descending order: WIFI 0, MOBILE 1, OTHER 2.
     */
    protected static final int NETWORK_IS_MOBILE = 1;
    protected static final int NETWORK_IS_WIFI = 0;


    /**
     * 文件保存模式
     */
    protected static final int NotSaveFileMode = 0; // 不保存文件

    /**
     * 文件打开模式
     */
    protected static final int ReplaceFileMode = 0; // 替换文件
    /**
     * This open-mode pair is declared between the save-mode constants and overlaps them in value.
     * 0 is both ReplaceFileMode and NotSaveFileMode, and 1 is both OpenFileMode and SaveFileMode.
     */
    protected static final int OpenFileMode = 1; // 打开文件

    /**
     * With NotSaveFileMode (0) above, SaveFileMode (1) and DirFileMode (2) form the save-mode set.
     */
    protected static final int SaveFileMode = 1; // 保存文件
    protected static final int DirFileMode = 2; // 保存到目录

    /**
     * 设置音轨音量
     */
    protected static final int SETTING_AUDIO_TRACK_VOLUME = -1048575;


    // 子码流
    protected static final int SubStream = 2;


    /**
     * The enhancement values are DefaultEnhancement 0 and ContrastEnhancement 1, declared in
     * reverse.
     */
    protected static final int ContrastEnhancement = 1; // 增强对比度
    protected static final int DefaultEnhancement = 0; // 默认增强

    /*************************************************************************************************************
     *                                           播放器通知输出内容
     *************************************************************************************************************/
    /**
     * 播放通知上传
     */
    protected static final int AV_FATAL_INFO = 0;
    /**
     * The notification levels are FATAL 0, ERROR 1 and STATE 2.
     */
    protected static final int AV_ERROR_INFO = 1;

    protected static final int AV_STATE_INFO = 2;
    /**
     * Together with TestViewChanged (1) and TestSurfaceChanged (2) below, this gives a 0 to 2 set
     * that is spread across several lines.
     */
    protected static final int AutoTestChangedType = 0;


    // 流类型
    protected static final int VideoStream = 0;
    /**
     * With SubStream (2) declared earlier, the stream types run 0 video, 1 audio, 2 sub.
     */
    protected static final int AudioStream = 1;
    /**
     * The rotation values are 0 none, 1 left and 2 right.
     */
    protected static final int ViewRotationNone = 0;
    protected static final int ViewRotationLeft = 1; // 向左边旋转
    protected static final int ViewRotationRight = 2; // 向右边旋转
    /**
     * The crash-test types are 0, 1 and 2. SimpleCrash (0) and BreakPadCrash (1) below are a
     * separate pair interleaved with them, and their numbers overlap.
     */
    protected static final int TestANRCrash = 0;
    protected static final int TestSimpleCrash = 1;
    protected static final int TestNativeCrash = 2;
    protected static final int TestViewChanged = 1;
    protected static final int SimpleCrash = 0;
    protected static final int TestSurfaceChanged = 2;
    protected static final int BreakPadCrash = 1; // NDK的异常退出
    /**
     * The scale algorithms are 0 linear, 1 Lanczos and 2 nearest.
     */
    protected static final int LinearScale = 0;
    protected static final int LanczosScale = 1;
    protected static final int NearestScale = 2;

    /**
     * 0x0F000000 is 251658240, and the codes run consecutively to 0x0F000004 (251658244). They are
     * positive and far above 5002, so they cannot equal any option key here. Being positive, they
     * also cannot equal PlayerError's codes, which are 0 or negative.
     */
    protected static final int MEDIAO_SOCKET_CONNECTED = 0x0F000000;

    protected static final int MEDIA_HTTP_REDIRECT = 0x0F000001;
    protected static final int MEIDA_BUFFER_RECVED = 0x0F000002;
    protected static final int MEDIA_ROTATION_CHANGED = 0x0F000003;
    protected static final int MEDIA_STREAM_CHANGED = 0x0F000004;
}
