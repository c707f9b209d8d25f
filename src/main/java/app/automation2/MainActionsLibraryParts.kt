package app.automation2

import android.os.Build
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.schedulers.Schedulers
import com.drarano.uaprepository.deleteAccessTokenInfo
import com.drarano.uaprepository.getAppForceUpgradeInfo
import com.drarano.uaprepository.getNews
import com.drarano.uaprepository.getPromotion
import com.drarano.uaprepository.getPromotionOffer
import com.drarano.uaprepository.model.AppForceUpgradeException
import com.drarano.uaprepository.model.NewsPopup
import com.drarano.uaprepository.model.OpenApiException
import com.drarano.uaprepository.readUserEmail
import com.drarano.uaprepository.readUserPassword
import com.drarano.uaprepository.refreshUserToken
import com.drarano.uaprepository.utils.getCurrentSecond
import com.drarano.uaprepository.utils.log
import com.drarano.uaprepository.writePromotion
import com.drarano.uaprepository.writePromotionOffer
import com.drarano.unify.ui.activity.MainViewModel
import java.util.Locale

/**
 * MainActions consumer kind 16 (image manager update), merged by R8: nothing in the app constructs these kinds, and they need members or classes of another version that the tree lacks, so they stay out of the build.
 */
fun MainActions.acceptLibraryParts(value: Any) {
        when (kind) {
            16 -> viewModel.imageManager.updateImages(value as List<Nothing>)
            else -> Unit
        }
}
