/*
 * Adapts an OutputStream to Sink: write drains bytes from the front of a Buffer's segment chain
 * into the stream and checks the Timeout before each chunk, while flush and close pass straight
 * through.
 */
package bytestream

import java.io.IOException
import java.io.OutputStream

internal class RealSink
    (
    private val out: OutputStream,
    private val timeout: Timeout
) : Sink {
    override fun write(source: Buffer, byteCount: Long) {
        var byteCount = byteCount
        Util.checkOffsetAndCount(source.size, 0, byteCount)
        while (byteCount > 0) {
            timeout.throwIfReached()
            val head = source.head
            // At most one segment is copied per pass: with pos 100, limit 300 and 500 bytes
            // requested, 200 are written now and 300 wait for the next segment.
            val toCopy = minOf(byteCount, head!!.limit - head.pos.toLong()).toInt()
            out.write(head.data, head.pos, toCopy)
            head.pos += toCopy
            byteCount -= toCopy.toLong()
            source.size -= toCopy.toLong()
            if (head.pos == head.limit) {
                source.head = head.pop()
                SegmentPool.recycle(head)
            }
        }
    }

    @Throws(IOException::class)
    override fun flush() {
        out.flush()
    }

    override fun close() {
        out.close()
    }

    override fun timeout(): Timeout {
        return timeout
    }

    override fun toString(): String {
        return "sink($out)"
    }

}
