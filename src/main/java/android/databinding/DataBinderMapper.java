/*
 * Maps Android data binding layout resources to their generated binding classes and back.
 * getLayoutId turns a view tag string into a layout id, getDataBinder uses that id to pick the
 * matching generated class and bind it to a view, and convertBrIdToString turns a numeric
 * binding-variable id into its name. The class holds no state beyond a constant and a static
 * lookup array, so its methods can be called in any order. Each lookup answers a miss with 0 or
 * null rather than throwing.
 */
package android.databinding;

import android.view.View;

import com.dalrilia.freebird.R;
import com.dalrilia.freebird.databinding.ActivityBusinessListBinding;
import com.dalrilia.freebird.databinding.ActivityCardFlipBinding;
import com.dalrilia.freebird.databinding.ActivityFutureRideOffersBinding;
import com.dalrilia.freebird.databinding.ActivityHomeActiviryBinding;
import com.dalrilia.freebird.databinding.ActivityPersonalInformationBinding;
import com.dalrilia.freebird.databinding.ActivitySplashScreenBinding;
import com.dalrilia.freebird.databinding.ActivityTermsAndConditionsBinding;
import com.dalrilia.freebird.databinding.BusinessRowBinding;
import com.dalrilia.freebird.databinding.FindOffersBinding;
import com.dalrilia.freebird.databinding.FragmentAboutBinding;
import com.dalrilia.freebird.databinding.FragmentLoginBinding;
import com.dalrilia.freebird.databinding.FragmentMyOffersBinding;
import com.dalrilia.freebird.databinding.FragmentOffersBinding;
import com.dalrilia.freebird.databinding.FragmentPayoutsBinding;
import com.dalrilia.freebird.databinding.FragmentProfileBinding;
import com.dalrilia.freebird.databinding.FragmentSelectUserTypeBinding;
import com.dalrilia.freebird.databinding.FragmentSignUpBinding;
import com.dalrilia.freebird.databinding.FragmentTermsBinding;
import com.dalrilia.freebird.databinding.FragmentUberPaymentBinding;
import com.dalrilia.freebird.databinding.FutureRowNewBinding;
import com.dalrilia.freebird.databinding.LoginFragmentBinding;
import com.dalrilia.freebird.databinding.OfferItemLayoutBinding;
import com.dalrilia.freebird.databinding.OfferRowBinding;
import com.dalrilia.freebird.databinding.OffersRowNewBinding;
import com.dalrilia.freebird.databinding.PaymentItemLayout1Binding;
import com.dalrilia.freebird.databinding.PaymentItemLayoutBinding;
import com.dalrilia.freebird.databinding.UberPaymentSingleLayoutBinding;

class DataBinderMapper {
  final static int TARGET_MIN_SDK = 16;

  public DataBinderMapper() {
  }

  /**
   * Binds one root view by calling the static bind method of the class generated for layoutId,
   * passing the view and the DataBindingComponent through unchanged. Each of the 27 cases covers
   * one layout, and a layout missing from the list falls through to null.
   */
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // Every case returns directly, so no case falls into the next; for example layoutId
    // R.layout.offer_row yields OfferRowBinding.bind(view, bindingComponent).
    switch(layoutId) {
      case  R.layout.activity_business_list: {
        return ActivityBusinessListBinding.bind(view, bindingComponent);
      }
      case  R.layout.activity_card_flip: {
        return ActivityCardFlipBinding.bind(view, bindingComponent);
      }
      case  R.layout.activity_future_ride_offers: {
        return ActivityFutureRideOffersBinding.bind(view, bindingComponent);
      }
      case  R.layout.activity_home_activiry: {
        return ActivityHomeActiviryBinding.bind(view, bindingComponent);
      }
      case  R.layout.activity_personal_information: {
        return ActivityPersonalInformationBinding.bind(view, bindingComponent);
      }
      case  R.layout.activity_splash_screen: {
        return ActivitySplashScreenBinding.bind(view, bindingComponent);
      }
      case  R.layout.activity_terms_and_conditions: {
        return ActivityTermsAndConditionsBinding.bind(view, bindingComponent);
      }
      case  R.layout.business_row: {
        return BusinessRowBinding.bind(view, bindingComponent);
      }
      case  R.layout.find_offers: {
        return FindOffersBinding.bind(view, bindingComponent);
      }
      case  R.layout.fragment_about: {
        return FragmentAboutBinding.bind(view, bindingComponent);
      }
      case  R.layout.fragment_login: {
        return FragmentLoginBinding.bind(view, bindingComponent);
      }
      case  R.layout.fragment_my_offers: {
        return FragmentMyOffersBinding.bind(view, bindingComponent);
      }
      case  R.layout.fragment_offers: {
        return FragmentOffersBinding.bind(view, bindingComponent);
      }
      case  R.layout.fragment_payouts: {
        return FragmentPayoutsBinding.bind(view, bindingComponent);
      }
      case  R.layout.fragment_profile: {
        return FragmentProfileBinding.bind(view, bindingComponent);
      }
      case  R.layout.fragment_select_user_type: {
        return FragmentSelectUserTypeBinding.bind(view, bindingComponent);
      }
      case  R.layout.fragment_sign_up: {
        return FragmentSignUpBinding.bind(view, bindingComponent);
      }
      case  R.layout.fragment_terms: {
        return FragmentTermsBinding.bind(view, bindingComponent);
      }
      case  R.layout.fragment_uber_payment: {
        return FragmentUberPaymentBinding.bind(view, bindingComponent);
      }
      case  R.layout.future_row_new: {
        return FutureRowNewBinding.bind(view, bindingComponent);
      }
      case  R.layout.login_fragment: {
        return LoginFragmentBinding.bind(view, bindingComponent);
      }
      case  R.layout.offer_item_layout: {
        return OfferItemLayoutBinding.bind(view, bindingComponent);
      }
      case  R.layout.offer_row: {
        return OfferRowBinding.bind(view, bindingComponent);
      }
      case  R.layout.offers_row_new: {
        return OffersRowNewBinding.bind(view, bindingComponent);
      }
      case  R.layout.payment_item_layout: {
        return PaymentItemLayoutBinding.bind(view, bindingComponent);
      }
      case  R.layout.payment_item_layout_1: {
        return PaymentItemLayout1Binding.bind(view, bindingComponent);
      }
      case  R.layout.uber_payment_single_layout: {
        return UberPaymentSingleLayoutBinding.bind(view, bindingComponent);
      }
    }
    // Reached for any layoutId not listed above, including 0, which getLayoutId returns for
    // unknown tags, so callers get null instead of an exception.
    return null;
  }

  /**
   * Overload for a layout bound from several root views; it returns null for every layoutId and
   * views array, so a caller reaching it gets no binding.
   */
  ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    return null;
  }

  /**
   * Turns a view tag into the layout resource id that getDataBinder accepts. Only tags of the form
   * layout/<name>_0 for the 27 layouts above are recognised; the same layout name with any other
   * suffix returns 0.
   */
  int getLayoutId(String tag) {
    // A view without a tag maps to 0, the same value as an unknown tag, so callers need only one
    // check.
    if (tag == null) {
      return 0;
    }
    // Switching on the string's hash narrows the search to at most one candidate tag with a single
    // integer comparison, instead of comparing the tag against each string in turn.
    final int code = tag.hashCode();
    switch(code) {
      case -769504812: {
        // The equals check is still needed because different strings can share a hash code; only
        // an exact match returns the id.
        if(tag.equals("layout/activity_terms_and_conditions_0")) {
          return R.layout.activity_terms_and_conditions;
        }
        // A hash match whose text differs leaves the switch and ends at the final return 0.
        break;
      }
      case 1397188201: {
        if(tag.equals("layout/activity_personal_information_0")) {
          return R.layout.activity_personal_information;
        }
        break;
      }
      case -277527388: {
        if(tag.equals("layout/fragment_sign_up_0")) {
          return R.layout.fragment_sign_up;
        }
        break;
      }
      case 499587327: {
        if(tag.equals("layout/offer_item_layout_0")) {
          return R.layout.offer_item_layout;
        }
        break;
      }
      case 1542621390: {
        if(tag.equals("layout/fragment_terms_0")) {
          return R.layout.fragment_terms;
        }
        break;
      }
      case -132952203: {
        if(tag.equals("layout/future_row_new_0")) {
          return R.layout.future_row_new;
        }
        break;
      }
      case -201594877: {
        if(tag.equals("layout/offer_row_0")) {
          return R.layout.offer_row;
        }
        break;
      }
      case -1376833410: {
        if(tag.equals("layout/activity_future_ride_offers_0")) {
          return R.layout.activity_future_ride_offers;
        }
        break;
      }
      case 1814340106: {
        if(tag.equals("layout/activity_splash_screen_0")) {
          return R.layout.activity_splash_screen;
        }
        break;
      }
      case -867117295: {
        if(tag.equals("layout/fragment_my_offers_0")) {
          return R.layout.fragment_my_offers;
        }
        break;
      }
      case 1940278000: {
        if(tag.equals("layout/fragment_profile_0")) {
          return R.layout.fragment_profile;
        }
        break;
      }
      case 1748442523: {
        if(tag.equals("layout/payment_item_layout_1_0")) {
          return R.layout.payment_item_layout_1;
        }
        break;
      }
      case -1400458020: {
        if(tag.equals("layout/login_fragment_0")) {
          return R.layout.login_fragment;
        }
        break;
      }
      case -1530685615: {
        if(tag.equals("layout/business_row_0")) {
          return R.layout.business_row;
        }
        break;
      }
      case -1572050554: {
        if(tag.equals("layout/fragment_select_user_type_0")) {
          return R.layout.fragment_select_user_type;
        }
        break;
      }
      case 1037827369: {
        if(tag.equals("layout/find_offers_0")) {
          return R.layout.find_offers;
        }
        break;
      }
      case 64324025: {
        if(tag.equals("layout/uber_payment_single_layout_0")) {
          return R.layout.uber_payment_single_layout;
        }
        break;
      }
      case -1363595308: {
        if(tag.equals("layout/fragment_payouts_0")) {
          return R.layout.fragment_payouts;
        }
        break;
      }
      case 989062386: {
        if(tag.equals("layout/fragment_offers_0")) {
          return R.layout.fragment_offers;
        }
        break;
      }
      case -417676260: {
        if(tag.equals("layout/fragment_uber_payment_0")) {
          return R.layout.fragment_uber_payment;
        }
        break;
      }
      case 1756165047: {
        if(tag.equals("layout/activity_home_activiry_0")) {
          return R.layout.activity_home_activiry;
        }
        break;
      }
      case -1820882877: {
        if(tag.equals("layout/activity_business_list_0")) {
          return R.layout.activity_business_list;
        }
        break;
      }
      case -2071381431: {
        if(tag.equals("layout/offers_row_new_0")) {
          return R.layout.offers_row_new;
        }
        break;
      }
      case 1069974633: {
        if(tag.equals("layout/payment_item_layout_0")) {
          return R.layout.payment_item_layout;
        }
        break;
      }
      case 457989506: {
        if(tag.equals("layout/activity_card_flip_0")) {
          return R.layout.activity_card_flip;
        }
        break;
      }
      case -986431952: {
        if(tag.equals("layout/fragment_login_0")) {
          return R.layout.fragment_login;
        }
        break;
      }
      case 1771501908: {
        if(tag.equals("layout/fragment_about_0")) {
          return R.layout.fragment_about;
        }
        break;
      }
    }
    // Reached when no hash matched or the text differed; for example "layout/fragment_terms_1"
    // ends here with 0, while "layout/fragment_terms_0" returns R.layout.fragment_terms.
    return 0;
  }

  /**
   * Returns the variable name for a numeric binding id by indexing the static table; the index is
   * the same integer the BR constants hold, so BR.offer, which is 2, gives "offer".
   */
  String convertBrIdToString(int localId) {
    // The bounds check keeps negative or too-large ids from throwing: with five names, ids -1 and
    // 5 both return null.
    if (localId >= 0 && localId < InnerBrLookup.sKeys.length) {
      return InnerBrLookup.sKeys[localId];
    }
    return null;
  }

  /**
   * Keeping the array in a nested class means it is created only when convertBrIdToString first
   * touches it.
   */
  private static class InnerBrLookup {
    /**
     * Each position must equal the value of the same-named constant in BR, from _all at 0 to
     * uberPayment at 4; a name inserted out of order would make convertBrIdToString return the
     * wrong name for later ids.
     */
    static String[] sKeys = new String[]{
      "_all"
      ,"business"
      ,"offer"
      ,"payment"
      ,"uberPayment"};
  }
}
