package com.norvitix.puremusic.fetch2

import com.norvitix.puremusic.drive.codec.PathUtils
import okio.Path.Companion.toPath

class FileCoverFetcher(
    private val file: a.v,
    private val options: a.j.k
) : a.d.h {

    override suspend fun a(): a.d.g? {
        val path = file.toString().toPath()
        val source = a.b.h.a(path, options.f())
        return a.d.l(
            source,
            a.n.h.b(PathUtils.getExtension(path.name)),
            a.b.b_2.c
        )
    }

    class Factory : a.d.h.a_2<a.v> {
        override fun a(
            data: a.v,
            options: a.j.k,
            callback: a.h
        ): a.d.h? {
            // Remote addresses are left to other fetchers
            if (data.toString().startsWith("http")) return null
            return FileCoverFetcher(data, options)
        }
    }
}
