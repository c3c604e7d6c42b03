{"success":1,"products":[
 {"uid":"7","name":"drum.png","url":"https://play.google.com/store/apps/details?id=com.acme.drum&hl=en","appname":"Drum Kit","icontype":"1"},
 {"uid":"3","name":"piano.png","url":"https://play.google.com/store/apps/details?id=com.acme.piano&hl=en","appname":"Piano","icontype":"1"},
 {"uid":"5","name":"radio.png","url":"https://play.google.com/store/apps/details?id=com.acme.radio&hl=en","appname":"Radio","icontype":"1"},
 {"uid":"9","name":"appicon.png","url":"https://play.google.com/store/apps/details?id=com.daltavia.musiceditor&hl=en","appname":"Music Editor","icontype":"1"},
 {"uid":"4","name":"clock.png","url":"https://play.google.com/store/apps/details?id=com.acme.clock&hl=en","appname":"Clock","icontype":"2"},
 {"uid":"2","name":"torch.png","url":"https://play.google.com/store/apps/details?id=com.acme.torch&hl=en","appname":"Torch","icontype":"2"}
]}
