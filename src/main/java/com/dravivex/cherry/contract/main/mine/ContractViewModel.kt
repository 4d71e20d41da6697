package com.dravivex.cherry.contract.main.mine

// Marker interface without members
interface ContractViewModel
