package com.norvitix.puremusic.media.compose.feature.setting.folder

import com.norvitix.puremusic.db.model.Folder

/**
 * 带歌曲数量的文件夹包装类
 *
 * @property folder 文件夹
 * @property count 歌曲数量
 */
class FolderWithCount(
    val folder: Folder,
    val count: Int
)
