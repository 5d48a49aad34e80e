/*
 * Uploads a list of local image files one at a time and reports the server hashes of all of them,
 * or a failure message. startTask fills a queue with the paths and then requests an upload token.
 * When the token arrives, checkTask takes paths from the queue one by one. Each path is compressed
 * and uploaded, and the upload callback starts the next path. The hashes collect in listResult,
 * which onSuccess receives once the queue is empty. Any error stops the chain through onFailure,
 * so the paths still queued are never uploaded.
 */
package com.gallera.car.utils

import android.content.Context
import android.graphics.Bitmap
import com.gallera.car.model.RequestKotlin
import com.qiniu.android.common.FixedZone
import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.UpCompletionHandler
import com.qiniu.android.storage.UploadManager
import id.zelory.compressor.Compressor
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.concurrent.ArrayBlockingQueue
import org.json.JSONException

class UploadFileManager(private var mContext: Context, private var mListener: UploadListener? = null) {
    private var token: String? = null
    /**
     * Holds the paths not yet uploaded; checkTask removes them in the order startTask added them.
     */
    private var queue: ArrayBlockingQueue<String>? = null
    /**
     * Server hashes in upload order; the list passed to onSuccess is this same list.
     */
    private val listResult = arrayListOf<String>()

    interface UploadListener{
        fun onSuccess(list: List<String>)
        fun onFailure(msg:String)
    }

    fun startTask(list: List<String>){
        // Capacity equals the list size (at least 1, which an empty list needs), so every offer fits.
        queue = ArrayBlockingQueue<String>(maxOf(list.size, 1))
        for (i in 0 until list.size){
            queue?.offer(list[i])
        }
        // A token is requested once per startTask, and every upload in this run reuses it.
        getQiNiuToken()
    }

    private fun getQiNiuToken(){
        RequestKotlin.getQiNiuToken(this, object : Observer<String>{
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(uploadToken: String) {
                token = uploadToken
                // The upload chain starts only after the token is stored, because upload passes
                // token to put.
                checkTask()
            }

            override fun onError(e: Throwable) {
                mListener?.onFailure("上传失败")
            }
        })
    }

    /**
     * poll removes the head path or returns null when nothing is left, so an empty input list goes
     * straight to onSuccess.
     */
    private fun checkTask(){
        val filePath = queue?.poll()
        if (filePath == null){
            mListener?.onSuccess(listResult)
        }else{
            upload(filePath)
        }
    }

    private fun upload(filePath: String?){
        try {
            var file: File? = null
            try {
                // Shrinks the image to at most 640x480 as WEBP at quality 80 in cacheDir/images;
                // on IOException file stays null, and the next lines then throw into the outer
                // catch.
                file = Compressor(mContext)
                        .setMaxWidth(640)
                        .setMaxHeight(480)
                        .setQuality(80)
                        .setCompressFormat(Bitmap.CompressFormat.WEBP)
                        .setDestinationDirectoryPath(mContext.cacheDir.toString() + "/images")
                        .compressToFile(File(filePath))
            } catch (e: IOException) {
                e.printStackTrace()
            }
            val compressedFile = file
            val inputStream = FileInputStream(compressedFile)
            // The buffer is sized to the compressed file's length and filled by a single read
            // call.
            val buffer = ByteArray(compressedFile!!.length().toInt())
            inputStream.read(buffer)
            inputStream.close()
            // The key is null and the token is the one fetched in startTask; the result arrives in
            // the completion handler.
            getUploadManager().put(buffer, null, token, UpCompletionHandler { _, info, response ->
                if (info.statusCode == 200) {
                    if (info.isOK) {
                        try {
                            // The returned hash is stored before checkTask runs, so each callback
                            // starts the next upload and the uploads stay sequential.
                            listResult.add(response.getString("hash"))
                            checkTask()
                            return@UpCompletionHandler
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }
                // Reached on a non-200 status, a response that is not OK, or a response without
                // "hash"; checkTask is not called again.
                mListener?.onFailure("上传失败" + info.statusCode)
            }, null)
        } catch (e: Exception) {
            e.printStackTrace()
            mListener?.onFailure("上传失败")
        }

    }

    /**
     * The system property car.upload.host ("host:port") sends uploads to that host over plain http;
     * unset, the SDK's own zones are used.
     */
    private fun getUploadManager(): UploadManager {
        val host = System.getProperty("car.upload.host") ?: return UploadManager()
        return UploadManager(Configuration.Builder().zone(FixedZone(arrayOf(host))).useHttps(false).build())
    }
}
