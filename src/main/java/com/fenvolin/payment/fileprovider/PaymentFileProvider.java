/*
 * Subclasses the AndroidX FileProvider without changes, giving the payment module its own provider
 * class.
 */
package com.fenvolin.payment.fileprovider;

import androidx.core.content.FileProvider;

public class PaymentFileProvider extends FileProvider {

}
