// Stand-in for the maker's videoshop layer command (video SDK, served by no registry): what a
// layer asks the player to do. Types the layers send: 103 enter / 104 exit full screen, 207 play,
// 208 pause, 209 seek (ms), 213 volume (stream steps), 214 replay, 217 speed (Float factor).
package com.ss.android.videoshop.command;

public interface IVideoLayerCommand {
    int getCommand();

    Object getParams();
}
