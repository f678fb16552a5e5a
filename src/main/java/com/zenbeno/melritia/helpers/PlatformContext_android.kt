package com.zenbeno.melritia.helpers
