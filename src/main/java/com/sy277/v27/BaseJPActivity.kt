/*
 * Builds an edge-to-edge Compose screen for subclasses: a full-screen background colour, an
 * optional top image, and a Scaffold that hosts the subclass's Content(). At creation it checks
 * the app status and either relaunches the splash screen or creates the loading dialog that the
 * loading helpers use. It also runs an image flow: camera or gallery pick, then a square crop,
 * then the cropped path passed to onImageSelect.
 */
package com.sy277.v27

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.ComponentActivity
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.engine.CompressFileEngine
import com.luck.picture.lib.engine.GlideEngine
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.sy277.app.BaseApp
import com.sy277.app.R
import com.sy277.app.config.AppStatusManager
import com.sy277.app.core.tool.ToastT
import com.sy277.app.core.ui.dialog.LoadingDialog
import com.sy277.jp.white
import com.sy277.v28.ui.AdaptTheme
import com.yalantis.ucrop.UCrop
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * JP Activity 基类
 */
abstract class BaseJPActivity: ComponentActivity() {

    // 是否深色主题
    open val dark = false
    /**
     * Stays null when validateAppStatus chose a restart, and every loading helper then does
     * nothing.
     */
    private var loadingDialog: LoadingDialog? = null
    /**
     * Zero means no image; only a positive resource id is drawn.
     */
    open val topBgResId = 0

    open val color = white

    /**
     * Alpha 0xe6 is 230 of 255, so the navigation bar is about 90% opaque white in light mode.
     */
    val lightScrim =  Color.argb(0xe6, 0xff, 0xff, 0xff) // 0xe6FFFFFF

    // 深色模式的导航栏遮罩色
    val darkScrim = Color.argb(0x80, 0x1b, 0x1b, 0x1b)


    /**
     * For each source URI it reports the URI string with a null result; when source is null
     * nothing is reported.
     */
    private val engine = object : CompressFileEngine {
        override fun onStartCompress(
            context: Context?,
            source: ArrayList<Uri>?,
            call: OnKeyValueResultCallbackListener?
        ) {
            // 不压缩，直接返回原图
            source?.forEach { call?.onCallback(it.toString(), null) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so the window is already edge-to-edge; the call inside
        // Compose below then replaces the bar styles.
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate, so restartApp can start an activity and finish this one.
        validateAppStatus()
        // 让内容延伸到状态栏下
        WindowCompat.setDecorFitsSystemWindows(window, false)

        setContent {
            AdaptTheme {
                // 配置状态栏与导航栏样式
                DisposableEffect(Unit) {
                    // Both detectDarkMode lambdas read dark, so a subclass that overrides it picks
                    // the bar icon colours whatever the system setting. The status bar stays fully
                    // transparent so the top image shows under it.
                    enableEdgeToEdge(
                        statusBarStyle = SystemBarStyle.auto(
                            lightScrim = Color.TRANSPARENT,
                            darkScrim = Color.TRANSPARENT,
                            detectDarkMode = { dark }
                        ),
                        navigationBarStyle = SystemBarStyle.auto(
                            lightScrim = lightScrim,
                            darkScrim = darkScrim,
                            detectDarkMode = { dark }
                        )
                    )
                    onDispose { }
                }
                // Children stack in order, so the top image is drawn first and the Scaffold lies
                // over it.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(color),
                    contentAlignment = Alignment.TopStart
                ) {
                    if (topBgResId > 0){
                        Image(
                            painter = painterResource(id = topBgResId),
                            contentDescription = null,
                            modifier = Modifier
                                .fillMaxWidth() // 宽度填满
                            ,
                            contentScale = ContentScale.FillWidth // 宽度对齐，自动计算高度
                        )
                    }

                    // systemBarsPadding keeps the content clear of the bars while the background
                    // and image still extend under them.
                    Scaffold(
                        modifier = Modifier
                            .fillMaxSize()
                            .systemBarsPadding(),
                        ) { pv ->
                        Box(
                            modifier = Modifier.padding(pv),
                            contentAlignment = Alignment.TopStart
                        ) {
                            Content()
                        }
                    }
                }
            }
        }
    }

    private fun validateAppStatus() {
        // A status of -1 is the case that triggers a restart.
        if (AppStatusManager.getInstance().appStatus == -1) {
            restartApp()
        } else initLoading()
    }

    open fun restartApp() {
        try {
            // The splash class is looked up by name. If that fails, the exception is only printed,
            // and this activity stays open without a loading dialog.
            val intent = Intent(this, Class.forName("com.sy277.apk.master.SplashActivity"))
            // NEW_TASK with CLEAR_TASK drops the current task, so the splash starts in a fresh
            // one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
            finish()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initLoading() {
        loadingDialog = LoadingDialog(this)
    }

    /**
     * Returns early when there is no dialog or it is already showing, so a second call keeps the
     * first tip.
     */
    open fun loading(msg: String) {
        if (null == loadingDialog) {
            return
        }
        if (loadingDialog!!.isShowing) {
            return
        }
        loadingDialog!!.setTip(msg)
        // The tip is set on the calling thread; showing runs on the main thread, at once when
        // called there, so a later loadingComplete() finds it shown.
        lifecycleScope.launch(Dispatchers.Main.immediate) {
            loadingDialog?.show()
        }
    }

    /**
     * Switches to the main thread first and then goes through loading(msg), so its early-return
     * rules also apply here.
     */
    open fun loading(resourceId: Int) {
        lifecycleScope.launch(Dispatchers.Main) {
            loading(resources.getString(resourceId))
        }
    }

    open fun loading() {
        lifecycleScope.launch(Dispatchers.Main) {
            loading(BaseApp.getS(R.string.shujujiazaizhongdian))
        }
    }

    /**
     * Does nothing when the dialog was never created, for example after a restart.
     */
    open fun loadingComplete() {
        // Posted to the main thread, after any show posted before it.
        if (null != loadingDialog) {
            lifecycleScope.launch(Dispatchers.Main) {
                loadingDialog?.dismiss()
            }
        }
    }

    /**
     * Opens the camera and sends the captured result to doImageResult; a cancel does nothing.
     */
    fun getImageFromCamera(){
        PictureSelector.create(this)
            .openCamera(SelectMimeType.ofImage())
            .forResultActivity(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia?>?) {
                    doImageResult(result)
                }

                override fun onCancel() {
                }
            })
    }

    /**
     * Single-image gallery with preview and a camera tile. Compression goes through engine, which
     * hands back the originals.
     */
    fun getImageFromGallery(){
        PictureSelector.create(this)
            .openGallery(SelectMimeType.ofImage())
            .setImageEngine(GlideEngine.createGlideEngine())
            .isOriginalSkipCompress(false)
            .setCompressEngine(engine)
            .isPreviewImage(true)
            .isDisplayCamera(true)
            .setMaxSelectNum(1)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia?>?) {
                    doImageResult(result)
                }

                override fun onCancel() {
                }
            })
    }

    /**
     * Only the first item is used. It returns silently on a null or empty list, a blank path, or a
     * file that does not exist. Otherwise it starts a 1:1 crop limited to 512x512 into
     * crop_temp.jpeg, which each crop overwrites.
     */
    private fun doImageResult(result:ArrayList<LocalMedia?>?){
        if (result.isNullOrEmpty()) return
        val media = result[0]
        val imagePath = media?.availablePath ?: ""
        Log.e("image", "BaseJPActivity : availablePath $imagePath")
        if (imagePath.isBlank())return
        val imageFile = File(imagePath)
        if (!imageFile.exists())return
        val destFile = File(externalCacheDir,"crop_temp.jpeg")
        val baseUCrop = UCrop.of(
            Uri.fromFile(imageFile),
            Uri.fromFile(destFile)
        )
        baseUCrop.withAspectRatio(1f, 1f)
        baseUCrop.withMaxResultSize(512, 512)
        baseUCrop.start(this)
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful crop with data gets here. If UCrop gives no output URI, onImageSelect
        // receives an empty string.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP && data != null) {
            val croppedFileUri = UCrop.getOutput(data)
            val path = croppedFileUri?.path ?: ""
            Log.e("image", "BaseJPActivity : crop $path")
            onImageSelect(path)
        } else if (resultCode == UCrop.RESULT_ERROR) {
            ToastT.error("剪裁失败")
        }
    }
    /**
     * Drawn inside the Scaffold's inner padding, on top of the background and the top image.
     */
    @Composable
    abstract fun Content()

    /**
     * Does nothing by default; subclasses override it to receive the cropped file path.
     */
    open fun onImageSelect(path: String){}

}
