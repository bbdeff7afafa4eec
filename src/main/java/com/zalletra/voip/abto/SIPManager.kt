package com.zalletra.voip.abto
