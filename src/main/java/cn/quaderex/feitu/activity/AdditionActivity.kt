/*
 * Shows and edits the supplementary images attached to one study, which arrives as a SeriesEntity
 * extra. On creation it asks the presenter for the list, and the presenter answers through
 * showAdditions, showError, updateSelection and onEditFinished. Two lists are kept: allList holds
 * the last loaded or saved set, and displayList is what the grid draws and what edit mode changes.
 * Cancelling copies allList back into displayList, and a successful save copies displayList into
 * allList. New images come from the gallery through Crop or from the camera through a FileProvider
 * file, each downscaled, JPEG-compressed and uploaded at once; when a permission is missing, an
 * explanation dialog and an EasyPermissions request come first.
 */
package cn.quaderex.feitu.activity

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.widget.Button

import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager

import cn.quaderex.base.BaseActivity
import cn.quaderex.common2.model.SeriesEntity
import cn.quaderex.common2.utils.AppLog
import cn.quaderex.common2.utils.DisplayUtils
import cn.quaderex.config.AppPaths
import cn.quaderex.feitu.adapter.AdditionAdapter
import cn.quaderex.feitu.adapter.AdditionItem
import cn.quaderex.feitu.mvp.presenter.AdditionPresenterImpl
import cn.quaderex.feitu.presenter.contract.AdditionPresenter
import cn.quaderex.feitu.presenter.contract.AdditionView
import cn.quaderex.feitu.view.GridSpaceDecoration
import cn.quaderex.feitu.view.ImagePreviewDialog
import cn.quaderex.listener.ConfirmListener
import cn.quaderex.model.entity.AdditionInfoBean
import cn.quaderex.qrcode.PermissionDialog
import cn.quaderex.qrcode.permission.PermissionUtils
import cn.quaderex.view.PwdWeakDialog

import com.chad.library.adapter.base.BaseQuickAdapter
import com.example.administrator.feituapp.R
import com.soundcloud.android.crop.Crop

import kotlinx.android.synthetic.main.activity_addition.*

import pub.devrel.easypermissions.EasyPermissions

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException

import kotlin.math.max

/**
 * Acts as the presenter's view and also receives grid clicks, EasyPermissions results and the
 * answer of the permission explanation dialog, so all of these callbacks read and write the same
 * fields below.
 */
class AdditionActivity : BaseActivity(), AdditionView, EasyPermissions.PermissionCallbacks, BaseQuickAdapter.OnItemClickListener, PermissionDialog.PermissionDialogListener {
    private val TAG: String = AdditionActivity::class.java.simpleName
    private var presenter: AdditionPresenter? = null
    private lateinit var additionListAdapter: AdditionAdapter
    private var errorDialog: PwdWeakDialog? = null
    private var rightButton: Button? = null
    private var backIcon: Drawable? = null
    private lateinit var btBack: Button
    /**
     * Target of the running camera capture: set in openCamera, kept across recreation through
     * onSaveInstanceState, and cleared once the camera result has been handled.
     */
    private var cameraUri: Uri? = null
    private var isEditing = false
    /**
     * True from the moment an image is handed to the upload until updateSelection reports back;
     * while true, the right button stays hidden.
     */
    private var isPicked = false
    /**
     * Set by the first successful showAdditions; until then, cancelling the loading dialog closes
     * the whole page.
     */
    private var isLoaded = false
    /**
     * The same list instance is given to the adapter in initView, so every change here must be
     * followed by notifyDataSetChanged.
     */
    private val displayList: ArrayList<AdditionItem> = ArrayList()
    /**
     * Committed set; holds the same AdditionItem objects as displayList, so only list membership
     * (not item state) is restored by cancelEditing.
     */
    private val allList: ArrayList<AdditionItem> = ArrayList()
    /**
     * Inflated without a parent, so a null parent later means the header is not attached to the
     * adapter.
     */
    private val headerViewInstance: View by lazy { LayoutInflater.from(this).inflate(R.layout.item_addition_header, null) }
    /**
     * The extra must be present, since the cast to a non-null SeriesEntity fails otherwise.
     */
    private val seriesEntity by lazy { intent.getSerializableExtra("studyEntity") as SeriesEntity }
    /**
     * Defaults to true when the caller passed no flag.
     */
    private val isEditable by lazy { intent.getBooleanExtra("can_edit", true) }
    private val editText by lazy { getString(R.string.edit) }
    private val saveText by lazy { getString(R.string.save) }
    private val cancelText by lazy { getString(R.string.cancel) }
    private val fileErrorText by lazy { getString(R.string.file_error) }
    private val reloadText by lazy { getString(R.string.reload) }
    private val backText by lazy { getString(R.string.back) }
    private val previewDialog by lazy { ImagePreviewDialog(this) }

    /**
     * 显示上传选择
     */
    private fun showSelectDialog() {
        //显示选择窗
        AlertDialog.Builder(this).setItems(R.array.select_album) { dialog, which ->
            if (which == 0) {
                // From API 33 the gallery needs READ_MEDIA_IMAGES; older versions check
                // READ_EXTERNAL_STORAGE instead.
                if (Build.VERSION.SDK_INT >= 33) {
                    val hasStorage = PermissionUtils.hasPermission(this@AdditionActivity, "android.permission.READ_MEDIA_IMAGES");
                    if (hasStorage) {
                        Crop.pickImage(this);
                    }else{
                        //发现有权限未获取
                        val permissionDialog = PermissionDialog(this)
                        permissionDialog.setListener(this)
                        // Content code 1 comes back through onResult, which turns it into the
                        // gallery permission request with request code 1001.
                        permissionDialog.setContent(1, "相册存读取储权限使用说明：", "用于上传辅助资料需要开启相册读取存储权限", "是否允示例APP\n访问相册图片访问读取存储权限")
                        permissionDialog.show()
                    }
                }else{
                    val hasStorage = PermissionUtils.hasPermission(this@AdditionActivity, "android.permission.READ_EXTERNAL_STORAGE");
                    if (hasStorage) {
                        Crop.pickImage(this);
                    }else{
                        //发现有权限未获取
                        val permissionDialog = PermissionDialog(this)
                        permissionDialog.setListener(this)
                        permissionDialog.setContent(1, "相册存读取储权限使用说明：", "用于上传辅助资料需要开启相册读取存储权限", "是否允示例APP\n访问相册图片访问读取存储权限")
                        permissionDialog.show()
                    }
                }
            } else if (which == 1) {
                // Item 1 is the camera; its explanation dialog uses code 2, which onResult maps to
                // request code 1000.
                val hasCamera = PermissionUtils.hasPermission(this@AdditionActivity, "android.permission.CAMERA");
                if (hasCamera) {
                    openCamera()
                }else{
                    //发现有权限未获取
                    val permissionDialog = PermissionDialog(this)
                    permissionDialog.setListener(this)
                    permissionDialog.setContent(2, "相机权限使用说明：", "用于上传辅助材料需要开启相机权限", "是否允示例APP\n拍摄照片和录制视频的权限")
                    permissionDialog.show()
                }
            } else if (which == 2) {
                dialog.dismiss()
            }
        }.create().show()

    }


    private fun openCamera() {
        val dir = AppPaths.IMAGE_DIR;
        val folder = File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // The path is IMAGE_DIR directly followed by the current milliseconds and .png, so
        // IMAGE_DIR needs a trailing separator for the file to land in the folder created above.
        val file = File(dir + System.currentTimeMillis() + ".png");
        // The authority string has to match the FileProvider declared for the app, otherwise
        // getUriForFile throws.
        cameraUri = FileProvider.getUriForFile(this@AdditionActivity, "cn.quaderex.feitu.fileprovider", file)
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Lets the camera app write the photo into the content Uri it receives as EXTRA_OUTPUT.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        //将拍照结果保存至file对应的Uri中
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        // Request code 101 is what onActivityResult matches to read cameraUri.
        startActivityForResult(intent, 101);
    }

    private fun initView() {
        additionListAdapter = AdditionAdapter(R.layout.item_addition_layout, displayList)
        // Binding to rvImageList needs the layout set first, which onCreate does before calling
        // initView.
        additionListAdapter.bindToRecyclerView(rvImageList)
        rvImageList.addItemDecoration(GridSpaceDecoration(0, DisplayUtils.dp(10F), 0, 0))
        // Three columns, with 10dp of spacing from GridSpaceDecoration.
        rvImageList.layoutManager = GridLayoutManager(this, 3)
        additionListAdapter.onItemClickListener = this
        additionListAdapter.setOnEmptyChangeListener(object : AdditionAdapter.OnEmptyChangeListener {
            override fun onEmptyChanged(isEmpty: Boolean) {
                // The empty hint shows only outside edit mode, so clearing every image while
                // editing leaves the grid blank instead.
                tvEmpty.visibility = if (isEmpty && !isEditing) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                rightButton?.apply {
                    // && binds tighter than ||. The button is hidden while an upload is pending
                    // (isPicked), whatever isEditable is. It is also hidden when the page is
                    // editable and the list is empty outside editing; in edit mode 保存 stays, so
                    // a cleared list can be saved.
                    visibility = if ((isEmpty && !isEditing) && isEditable || isPicked) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                }
            }
        })
        // Without edit rights the header gets no click listener and rightButton stays null, so
        // every rightButton?. call in the file does nothing.
        if (isEditable) {
            headerViewInstance.setOnClickListener {
                showSelectDialog();
                AppLog.log(TAG, "addImageHeader");
            }
            rightButton = findViewById<Button>(R.id.right_btn)?.apply {
                text = editText
                visibility = View.VISIBLE
                // 编辑中点击则保存，否则进入编辑
                setOnClickListener {
                    if (isEditing) {
                        // A second click while editing saves; edit mode itself ends only in
                        // onEditFinished(true).
                        requestAdditions()
                    } else {
                        isEditing = true
                        setBackButton(false)
                        text = saveText
                        additionListAdapter.isEditable = true
                        // The add tile is taken away while editing, so only removals happen in
                        // edit mode.
                        additionListAdapter.removeHeaderView(headerViewInstance)
                        additionListAdapter.notifyDataSetChanged()
                    }
                }
            }
        }
        additionListAdapter.notifyDataSetChanged()
        mLoadingProgressDialog.setCanceledOnTouchOutside(false)
        // Cancelling the loading dialog before the first list arrived leaves nothing to show, so
        // the page closes.
        mLoadingProgressDialog.setOnCancelListener {
            if (!isLoaded) finish()
        }

    }

    private fun initData() {
        // The view is attached before any request so the presenter's answers have somewhere to go.
        presenter = AdditionPresenterImpl().also { it.attachView(this) }
        // The fetch and its loading dialog happen only when both hospitalCode and studyUuid are
        // non-null.
        seriesEntity.hospitalCode?.also { hospitalCode ->
            seriesEntity.studyUuid?.also { studyUuid ->
                presenter?.fetchAdditions(hospitalCode, studyUuid)
                showLoadingDialog()
            }
        }
        tvPatName.text = seriesEntity.patName
        tvStudyNo.text = seriesEntity.studyNo
        tvPatNo.text = seriesEntity.patNo
        tvStudyPart.text = seriesEntity.examBodyPart
    }

    private fun requestAdditions() {
        showLoadingDialog()
        // Sends the whole working list; the answer arrives through onEditFinished or showError.
        presenter?.submitAdditions(seriesEntity.hospitalCode, seriesEntity.studyUuid, displayList)
    }

    /**
     * Throws away edit-mode removals by rebuilding displayList from allList and puts the add
     * header back.
     */
    private fun cancelEditing() {
        setBackButton(true)
        rightButton?.text = editText
        isEditing = false
        ensureHeaderAttached()
        additionListAdapter.isEditable = false
        displayList.clear()
        allList.forEach { displayList.add(it) }
        additionListAdapter.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored before anything else so a camera result delivered after recreation still finds
        // its Uri.
        cameraUri = savedInstanceState?.getParcelable("cameraUri")
        setContentView(R.layout.activity_addition)
        backIcon = getDrawable(R.drawable.icon_back)
        initStatusBar()
        // initBackBtn runs before initView because the edit button's click calls setBackButton,
        // which needs btBack set.
        initBackBtn()
        initTitle()
        initView()
        // initData runs last because showAdditions uses the adapter built in initView.
        initData()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("cameraUri", cameraUri)
    }

    override fun onResult(requestCode: Int?, confirmed: Boolean?) {
        // Code 1 (gallery) becomes request 1001 and code 2 (camera) becomes 1000;
        // onPermissionsGranted continues from those numbers.
        if (requestCode == 1) {
            if (Build.VERSION.SDK_INT >= 33) {
                PermissionUtils.requestPermissions(
                    this@AdditionActivity,
                    "选择本地图片需要访问相册读取存储权限",
                    1001,
                    arrayOf("android.permission.READ_MEDIA_IMAGES")
                )
            }else{
                PermissionUtils.requestPermissions(
                    this@AdditionActivity,
                    "选择本地图片需要访问相册读取存储权限",
                    1001,
                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
                )
            }
        } else if (requestCode == 2) {
            PermissionUtils.requestPermissions(
                this@AdditionActivity,
                "上传辅助资料需要开启相机权限",
                1000,
                arrayOf(Manifest.permission.CAMERA)
            )
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // EasyPermissions reads the result and calls onPermissionsGranted or onPermissionsDenied
        // on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

    }

    /**
     * Replaces both lists with new items built from the beans, each object placed in both lists.
     */
    override fun showAdditions(list: List<AdditionInfoBean>) {
        AppLog.log(TAG, "showAddition: ")
        isLoaded = true
        ensureHeaderAttached()
        displayList.clear()
        allList.clear()
        list.forEach { item ->
            AdditionItem(item).also {
                allList.add(it)
                displayList.add(it)
            }
        }
        additionListAdapter.notifyDataSetChanged()
        dismissLoadingDialog()
    }

    fun ensureHeaderAttached() {
        // Checking the parent keeps the header from being added twice when this runs after loads,
        // saves and cancels.
        if (headerViewInstance.parent == null) {
            additionListAdapter.addHeaderView(headerViewInstance)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
            // Relies on the picker returning an Intent whose data holds the chosen image.
            handleImageUri(data!!.data)
        } else if (requestCode == 101) {
            // cameraUri is cleared after use so a later result cannot reuse the old file.
            handleImageUri(cameraUri)
            cameraUri = null
        }

    }

    /**
     * true shows only the back icon; false shows the cancel text with no drawables while editing.
     */
    private fun setBackButton(isLeft: Boolean) {
        if (isLeft) {
            AppLog.log(TAG, "setBackButton: $backIcon")
            btBack.setCompoundDrawablesRelativeWithIntrinsicBounds(backIcon, null, null, null)
            btBack.text = null
        } else {
            AppLog.log(TAG, "setBackButton:text $cancelText")
            btBack.text = cancelText
            btBack.setCompoundDrawables(null, null, null, null)
        }
    }

    override fun initBackBtn() {
        btBack = findViewById(R.id.back_btn)
        btBack.apply {
            visibility = View.VISIBLE
        }
        setBackButton(true)
        btBack.setOnClickListener {
            // While editing, back cancels the edit instead of leaving the page.
            if (isEditing) {
                cancelEditing()
            } else {
                onBackPressed()
            }
        }
    }

    /**
     * On failure edit mode stays as it is, so the user can save again or cancel.
     */
    override fun onEditFinished(success: Boolean) {
        dismissLoadingDialog()
        if (success) {
            setBackButton(true)
            rightButton?.text = editText
            isEditing = false
            ensureHeaderAttached()
            allList.clear()
            allList.addAll(displayList)
            additionListAdapter.isEditable = false
            additionListAdapter.notifyDataSetChanged()
        }
    }

    override fun showError(message: String?) {
        dismissLoadingDialog()
        AppLog.log(TAG, "errorAndReload: ")
        // One dialog is built and kept; later errors only change its message.
        if (errorDialog == null) {
            errorDialog = PwdWeakDialog(this, null, message, reloadText, backText).apply { setCanceledOnTouchOutside(false) }
            errorDialog?.setOnCancelListener {
                AppLog.log(TAG, "errorAndReload: cancel")
                finish()
            }
            errorDialog?.setOnSelectListener(object : ConfirmListener {
                override fun selectCancel() {
                    onBackPressed()
                }

                // Retry repeats the initial fetch with the same null checks as initData.
                override fun selectSure() {
                    seriesEntity.hospitalCode?.also { hospitalCode ->
                        seriesEntity.studyUuid?.also { studyUuid ->
                            presenter?.fetchAdditions(hospitalCode, studyUuid)
                            showLoadingDialog()
                        }
                    }
                }
            })
        } else {
            errorDialog?.setMessage(message)
        }
        if (errorDialog?.isShowing != true) {
            errorDialog?.show()
        }
    }

    private fun handleImageUri(uri: Uri?) {
        uri?.apply {
            try {
                // Longest allowed sides are 1500 pixels and JPEG quality is 75.
                val compressedData = compressImage(contentResolver, this, 1500, 1500, 75)
                val filepath = getRealPath(this@AdditionActivity, this)
                // The last path segment is used as the upload name, for example /sdcard/DCIM/a.jpg
                // gives a.jpg; it is null when no path was found.
                val fileName = filepath?.split("/")?.takeIf { it.isNotEmpty() }?.let { it[it.size - 1] }
                // Null only when the image bounds could not be read, and then nothing is added.
                if (compressedData == null) {
                    return
                }
                isPicked = true
                rightButton?.visibility = View.GONE
                val imageUri = this
                // The pending tile goes only into displayList; allList gets it later in
                // updateSelection if the upload keeps it.
                val item = AdditionItem(null).apply {
                    isChecked = true
                    this.uri = imageUri
                    displayList.add(this)
                }
                additionListAdapter.notifyDataSetChanged()
                // A copy of allList is passed, so the presenter's list is not affected by later
                // changes here.
                presenter?.uploadImage(item, seriesEntity.hospitalCode, seriesEntity.studyUuid, compressedData, fileName, allList.clone() as MutableList<AdditionItem>)
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            }
        }
    }

    override fun onDestroy() {
        presenter?.detachView()
        super.onDestroy()
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        if (1000 == requestCode) {
            openCamera()
        } else if (1001 == requestCode) {
            Crop.pickImage(this);
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        PermissionUtils.handleDenied(this@AdditionActivity, perms)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Clicks outside the list bounds are ignored.
        if (position in 0 until displayList.size) {
            previewDialog.show(displayList[position])
        }
    }

    /**
     * Called when an upload finishes: a kept image joins allList, a rejected one leaves
     * displayList, and the pending flag clears in both cases.
     */
    override fun updateSelection(additionInfo: AdditionItem, isSelected: Boolean) {
        isPicked = false
        additionInfo.isChecked = false
        if (isSelected) {
            allList.add(additionInfo)
        } else {
            displayList.remove(additionInfo)
        }
        additionListAdapter.notifyDataSetChanged()
    }

    companion object {
        @JvmStatic
        fun start(activity: Activity, seriesBean: SeriesEntity, editable: Boolean) {
            Intent(activity, AdditionActivity::class.java).apply {
                putExtra("studyEntity", seriesBean)
                putExtra("can_edit", editable)
                activity.startActivity(this)
            }
        }

        @JvmStatic
        fun start(fragment: Fragment, seriesBean: SeriesEntity, editable: Boolean) {
            // When the fragment is not attached, activity is null and nothing starts.
            val context = fragment.activity
            Intent(context, AdditionActivity::class.java).apply {
                putExtra("studyEntity", seriesBean)
                putExtra("can_edit", editable)
                context?.startActivity(this)
            }
        }
    }


    /**
     * Decodes twice: first for size only, then with a whole-number sample size, and writes the
     * result as JPEG with the given quality.
     */
    fun compressImage(contentResolver: ContentResolver, uri: Uri, maxWidth: Int, maxHeight: Int, format: Int): ByteArray? {
        var ins = contentResolver.openInputStream(uri)
        // 获取图片的宽和高，并不把图片加载到内存中
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeStream(ins, null, options)
        ins?.close()
        // 计算缩放比
        val w = options.outWidth
        val h = options.outHeight
        if (w > 0 && h > 0) {
            var be = 1
            // Example: 5000x3000 with 1500 limits gives beW 3 and beH 2, so be is 3; 1600x1000
            // gives beW 1 and beH 0, so be stays 1.
            if (w > maxWidth || h > maxHeight) {
                val beW = (w.toFloat() / maxWidth).toInt()
                val beH = (h.toFloat() / maxHeight).toInt()
                be = max(beW, beH)
            }
            val sampleOptions = BitmapFactory.Options()
            // The decoder may round this down to a power of two, so the image can stay larger than
            // the limits.
            sampleOptions.inSampleSize = be // 设置采样率
            // The first stream was consumed by the bounds pass, so a fresh one is opened.
            ins = contentResolver.openInputStream(uri)  // 重新获取流
            val bitmap = BitmapFactory.decodeStream(ins, null, sampleOptions) // 压缩好比例大小后再进行质量压缩
            ins?.close()
            val bStream = ByteArrayOutputStream()
            // If the second decode yields no bitmap, compress is skipped and an empty array is
            // returned rather than null.
            bitmap?.compress(Bitmap.CompressFormat.JPEG, format, bStream)
            return bStream.toByteArray()
        }
        return null
    }

    /**
     * Turns a Uri into a file system path: file or scheme-less Uris use their path, content Uris
     * are looked up through the media DATA column.
     */
    private fun getRealPath(context: Context, fileUrl: Uri?): String? {
        if (fileUrl == null) return null
        var fileAbsolutePath: String? = null
        val scheme: String? = fileUrl.scheme
        if (scheme == null) fileAbsolutePath = fileUrl.path else if (ContentResolver.SCHEME_FILE == scheme) {
            fileAbsolutePath = fileUrl.path
        } else if (ContentResolver.SCHEME_CONTENT == scheme) {
            val cursor: Cursor? = context.contentResolver.query(fileUrl, arrayOf(MediaStore.Images.ImageColumns.DATA), null, null, null)
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    val columnIndex: Int = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
                    if (columnIndex > -1) {
                        fileAbsolutePath = cursor.getString(columnIndex)
                    }
                }
                cursor.close()
            }
        }
        // Stays null for other schemes, for an empty query result or when the DATA column is
        // absent.
        return fileAbsolutePath
    }

}
