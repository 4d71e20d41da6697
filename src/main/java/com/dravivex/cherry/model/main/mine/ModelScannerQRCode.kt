/*
 * Subclasses ContractAScannerQRCode.ModelAScannerQRCode without adding or overriding any member.
 */
package com.dravivex.cherry.model.main.mine

import com.dravivex.cherry.contract.main.mine.ContractAScannerQRCode

class ModelScannerQRCode: ContractAScannerQRCode.ModelAScannerQRCode() {
}
